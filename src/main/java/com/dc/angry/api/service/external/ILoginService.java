package com.dc.angry.api.service.external;

import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.task.ITask;

/**
 * Signs the player in through a channel's social login and the game's account server.
 */
public interface ILoginService {
    /**
     * Signs in on the current activity and answers the account, which becomes the current user.
     */
    ITask<IUserService.UserInfo> login();

    ISocialLoginService getSocialLoginService();
}

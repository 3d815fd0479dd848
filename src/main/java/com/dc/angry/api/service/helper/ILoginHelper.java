package com.dc.angry.api.service.helper;

import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.task.ITask;

public interface ILoginHelper {
    /**
     * Asks the account server for the account of a channel login.
     */
    ITask<IUserService.UserInfo> login(String sender, String serviceProvider, ISocialLoginService.UidAndToken uidAndToken);
}

package com.dc.angry.abstraction.impl.login;

import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

/**
 * A channel's login: the channel's social login, then the account server through the login
 * helper. The account becomes the current user and the listeners are told.
 */
public abstract class BaseChannelLoginService implements ILoginService {
    public IAndroidService mAndroidService;
    public INotifyService mNotifyService;
    public IUserService mUserService;
    public ILoginHelper mLoginHelper;

    /**
     * The sender name the account server knows the channel by.
     */
    protected abstract String getSender();

    protected abstract String getServiceProvider();

    @Override
    public ITask<IUserService.UserInfo> login() {
        return Tasker.empty()
            .<ISocialLoginService.UidAndToken>hookMap((origin, await) ->
                getSocialLoginService().login(mAndroidService.getActivity()).await(await))
            .<IUserService.UserInfo>hookMap((uidAndToken, await) ->
                mLoginHelper.login(getSender(), getServiceProvider(), uidAndToken).await(await))
            .<IUserService.UserInfo>hookMap((user, await) -> {
                mUserService.setUser(user);
                mNotifyService.notifyLogin(user.account_id);
                await.onSuccess(user);
            })
            .toTask();
    }
}

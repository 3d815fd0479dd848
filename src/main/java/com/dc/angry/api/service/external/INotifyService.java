package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;

/**
 * Tells the registered listeners about the user's sign-in.
 */
public interface INotifyService {
    /**
     * @return the action that removes the listener again
     */
    Action0 registerUserStateListener(IUserStateListener listener);

    void notifyLogin(String accountId);
}

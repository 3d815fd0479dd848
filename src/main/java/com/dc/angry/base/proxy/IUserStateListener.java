package com.dc.angry.base.proxy;

/**
 * Told when a user has signed in.
 */
public interface IUserStateListener {
    void onLogin(String accountId);
}

package com.dc.angry.api.service.internal;

/**
 * Keeps the signed-in account.
 */
public interface IUserService {
    void setUser(UserInfo user);

    /**
     * The signed-in account, or null.
     */
    UserInfo getUser();

    /**
     * An account of the game's account server.
     */
    class UserInfo {
        public String account_id;
        public String token;
    }
}

/*
 * Holds one UserInfo for IUserService callers; getUser returns null until setUser first runs.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IUserService.class)
public class UserService implements IUserService {
    /**
     * volatile, so a user set on one thread is seen by later reads on another.
     */
    private volatile UserInfo user;

    @Override
    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public UserInfo getUser() {
        return user;
    }
}

/*
 * Keeps user state listeners and tells each of them about a sign-in. Registering a listener
 * returns an action that removes that listener again.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceProvider(INotifyService.class)
public class NotifyService implements INotifyService {
    private final List<IUserStateListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public Action0 registerUserStateListener(IUserStateListener listener) {
        listeners.add(listener);
        // Removal goes by equals, so a listener added twice needs two removals.
        return () -> listeners.remove(listener);
    }

    @Override
    public void notifyLogin(String accountId) {
        // The copy-on-write list lets a listener unregister itself inside onLogin without breaking
        // this loop.
        for (IUserStateListener listener : listeners) {
            listener.onLogin(accountId);
        }
    }
}

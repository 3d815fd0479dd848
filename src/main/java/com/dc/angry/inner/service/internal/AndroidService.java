/*
 * Holds the application and the current activity for other services. SDK.init sets the
 * application, SDK.onCreate and onResume set the activity, and ProtocolService reads the activity
 * for its dialog.
 */
package com.dc.angry.inner.service.internal;

import android.app.Activity;
import android.app.Application;

import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IAndroidService.class)
public class AndroidService implements IAndroidService {
    /**
     * One LifeCycle per instance; SDK and ProtocolService fire its events.
     */
    private final LifeCycle lifeCycle = new LifeCycle();
    private Application application;
    /**
     * Volatile, so a read on another thread, such as inside a task hook, sees the activity set
     * last.
     */
    private volatile Activity activity;

    @Override
    public void initApplication(Application application) {
        this.application = application;
    }

    @Override
    public void initActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }
}

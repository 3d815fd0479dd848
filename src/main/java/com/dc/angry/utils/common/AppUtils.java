/*
 * Holds the Application and a list of its live activities once init runs. init stores the app,
 * empties the list and registers lifecycle callbacks that add each activity when it is created and
 * remove it when it is destroyed; the other callbacks do nothing. getAppName and the preference
 * stores in SPUtils and PreferManager read sApp, so init must run before them, and getApp returns
 * null until it does.
 */
package com.dc.angry.utils.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application and its live activities, kept from init on.
 */
public final class AppUtils {
    private static Application sApp;
    /**
     * A copy-on-write list lets exitApp iterate over a snapshot even if the lifecycle callbacks
     * add or remove activities while it runs.
     */
    private static final List<Activity> sActivities = new CopyOnWriteArrayList<>();

    private AppUtils() {
    }

    public static void init(Application app) {
        sApp = app;
        sActivities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }

    public static String getAppName() {
        return sApp.getApplicationInfo().loadLabel(sApp.getPackageManager()).toString();
    }

    /**
     * Finishes every activity and ends the process.
     */
    public static void exitApp() {
        for (Activity activity : sActivities) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}

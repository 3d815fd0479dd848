/*
 * Forwards application-level lifecycle events to the SDK singleton, each after the framework's own
 * handling.
 */
package com.dc.kailash.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.dc.angry.facade.SDK;

/**
 * 应用全局application类
 */
public class AngryApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before SDK init so that classes in secondary dex files can load
        // when the SDK starts.
        MultiDex.install(base);

        SDK.Companion.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDK.Companion.getInstance().onApplicationCreate();
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SDK.Companion.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK.Companion.getInstance().onApplicationConfigurationChanged(newConfig);
    }
}

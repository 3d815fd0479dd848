/*
 * Hosts the Unity player and relays Activity lifecycle, input and configuration events to the SDK
 * singleton. onCreate binds the native preset and lets UnityPlayerActivity set up. It then
 * initialises the SDK, creates the splash over the Unity player, registers it with KailashCross
 * without a patch handler, and starts it. Most overrides call super first and then the SDK. Back
 * presses go to the SDK first and reach super only when the SDK does not consume them.
 */
package com.dc.kailash.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dc.angry.cross.unity.UnityCrossAdapter;
import com.dc.angry.facade.INativePreset;
import com.dc.angry.facade.PresetObject;
import com.dc.angry.facade.SDK;
import com.dc.kailash.cross.KailashCross;
import com.dc.splash.DcSplash;
import com.unity3d.player.UnityPlayerActivity;

public class KailashActivity extends UnityPlayerActivity {

    // 方便接入对象，持有SDK的引用对接SDK
    private SDK sdk;
    boolean focusedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preset is bound before super.onCreate so that it is in place before
        // UnityPlayerActivity's own setup runs.
        UnityCrossAdapter.bind(INativePreset.class, new PresetObject());
        super.onCreate(savedInstanceState);

        // sdk is assigned here and used by the other lifecycle callbacks, so they rely on onCreate
        // having run.
        sdk = SDK.Companion.getInstance();
        sdk.onCreate(this,savedInstanceState);
        // mUnityPlayer is the player that UnityPlayerActivity sets up in super.onCreate, so the
        // splash is created after that call.
        DcSplash splash = new DcSplash(this, mUnityPlayer);
        // The null patch makes KailashCross.loadSDKPatch complete at once with code 0.
        KailashCross.init(splash, null);
        splash.start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        sdk.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        sdk.onRestart();
    }

    /**
     * Low-memory and trim callbacks are not passed to the SDK here; AngryApplication forwards trim
     * levels at the application level.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SDK.Companion.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDK.Companion.getInstance().onWindowFocusChanged(hasFocus);
        // focusedOnce turns true on the first focus gain and nothing here clears it.
        if (!this.focusedOnce && hasFocus) {
            this.focusedOnce = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The SDK sees every key-up event, but its result is ignored and super decides whether the
        // event is handled.
        sdk.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        sdk.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A true return means the SDK consumed the press, so the default back handling, which
        // finishes the Activity, is skipped.
        if (!sdk.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SDK.Companion.getInstance().onSaveInstanceState(outState);
    }
}

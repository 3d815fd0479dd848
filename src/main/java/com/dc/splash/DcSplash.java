package com.dc.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.kailash.cross.ISplash;
import com.dc.kailash.cross.ISplashCallback;

/**
 * Covers the game player from start until the game is ready. The game is told it may go on once
 * the cover is gone and the configured splash, if it still shows, has ended.
 */
public class DcSplash implements ISplash {
    private static final int COVER_COLOR = Color.rgb(0x1f, 0x2a, 0x44);

    private final Activity mActivity;
    private final View mPlayer;
    private View mCover;

    public DcSplash(Activity activity, View player) {
        mActivity = activity;
        mPlayer = player;
    }

    @Override
    public void start() {
        mCover = new View(mActivity);
        mCover.setBackgroundColor(COVER_COLOR);
        ((ViewGroup) mPlayer.getParent()).addView(mCover, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void gameReady(ISplashCallback splashCallback) {
        mActivity.runOnUiThread(() -> {
            ISplashService splashService = ServiceFinderProxy.findService(ISplashService.class);
            if (splashService != null && splashService.isShowing()) {
                splashService.setSplashEndCallback(() -> finish(splashCallback));
            } else {
                finish(splashCallback);
            }
        });
    }

    private void finish(ISplashCallback splashCallback) {
        if (mCover != null) {
            ((ViewGroup) mCover.getParent()).removeView(mCover);
            mCover = null;
        }
        splashCallback.OnComplete();
    }
}

/*
 * Process-wide holder for one ISplash and one IPatch, reached through static methods. Each call
 * reads whichever objects the last init stored, so init must run before calls can reach them.
 */
package com.dc.kailash.cross;

import android.util.Log;

public class KailashCross {
    private static KailashCross sKailashCross = new KailashCross();
    private IPatch mPatch;
    private ISplash mSplash;

    //unity开屏与补丁接口
    public static void init(ISplash splash, IPatch patch) {
        sKailashCross.mPatch = patch;
        sKailashCross.mSplash = splash;
    }

    public static void loadSDKPatch(String code, IPatchCallback patchCallback) {
        IPatch patch = sKailashCross.mPatch;
        if (patch == null) {
            // With no patch registered, the callback completes at once with code 0.
            patchCallback.OnComplete(0, "");
            return;
        }
        patch.loadPatch(code, patchCallback);
    }

    public static void gameReady(ISplashCallback splashCallback) {
        Log.e("DcSplash", " public static void gameReady(ISplashCallback splashCallback)");
        ISplash splash = sKailashCross.mSplash;
        if (splash == null) {
            // Without a registered splash the call just returns, and the callback is not invoked.
            return;
        }
        splash.gameReady(splashCallback);
    }

}

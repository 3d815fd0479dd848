/*
 * Completion callback that is passed to ISplash.gameReady.
 */
package com.dc.kailash.cross;

public interface ISplashCallback {
    void OnComplete();
}

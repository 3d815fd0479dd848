/*
 * Splash contract: start it, and report game readiness through a completion callback.
 */
package com.dc.kailash.cross;

public interface ISplash {
    void gameReady(ISplashCallback splashCallback);

    void start();
}

package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;

/**
 * The configured splash shown over the first game screen.
 */
public interface ISplashService {
    void setSplashEndCallback(Action0 gameAction);

    boolean isShowing();
}

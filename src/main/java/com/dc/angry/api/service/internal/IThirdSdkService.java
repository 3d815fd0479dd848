package com.dc.angry.api.service.internal;

/**
 * A channel SDK that hooks itself into the game's exit and the user agreement.
 */
public interface IThirdSdkService {
}

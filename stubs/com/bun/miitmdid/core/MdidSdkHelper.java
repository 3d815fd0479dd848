/*
 * Stand-in for the OAID SDK, which asks the device for its advertising id. This device's OAID is
 * made once per process and answered to every request.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.OaidListener;

import java.util.UUID;

public final class MdidSdkHelper {
    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    private MdidSdkHelper() {
    }

    /**
     * @return 0, the request was taken
     */
    public static int InitSdk(Context context, boolean isLog, OaidListener listener) {
        listener.onSupport(true, () -> DEVICE_OAID);
        return 0;
    }
}

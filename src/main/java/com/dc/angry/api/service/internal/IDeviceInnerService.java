package com.dc.angry.api.service.internal;

import com.dc.angry.base.arch.func.Func0;

public interface IDeviceInnerService {
    /**
     * True when the device's locale country is CN.
     */
    boolean isChineseMainland();

    /**
     * Adds a monitor asked when the player wants to leave the game; it answers true when it took
     * care of that.
     */
    void registerExitMonitor(Func0<Boolean> monitor);

    /**
     * Asks the monitors in the order they were registered until one answers true.
     *
     * @return whether a monitor took care of the exit
     */
    boolean callExitMonitors();
}

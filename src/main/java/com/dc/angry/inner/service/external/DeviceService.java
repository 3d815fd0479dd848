/*
 * Answers whether the device is set to mainland China and keeps exit monitors, which
 * SDK.onBackPressed runs through callExitMonitors. The generated provider hands out one instance
 * as both IDeviceService and IDeviceInnerService.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.func.Func0;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceProviders({
        @ServiceProvider(IDeviceService.class),
        @ServiceProvider(IDeviceInnerService.class),
})
public class DeviceService implements IDeviceService, IDeviceInnerService {
    // Copy-on-write, so a monitor can be registered while callExitMonitors is iterating.
    private final List<Func0<Boolean>> exitMonitors = new CopyOnWriteArrayList<>();

    @Override
    public boolean isChineseMainland() {
        // Judged only by the default locale's country; for example, a locale of zh_CN gives true.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    @Override
    public void registerExitMonitor(Func0<Boolean> monitor) {
        exitMonitors.add(monitor);
    }

    @Override
    public boolean callExitMonitors() {
        for (Func0<Boolean> monitor : exitMonitors) {
            // Monitors run in the order they were registered, and the first one that answers true
            // stops the rest.
            if (monitor.call()) {
                return true;
            }
        }
        return false;
    }
}

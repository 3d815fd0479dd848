/*
 * Registers XiaoMiPayService as an IPayService provider tagged with the extra "xiaomi" and routes
 * the framework's lifecycle callbacks to it. init builds one metadata entry whose getter, load,
 * start and unload actions all work on the instance from the same InstanceProvider. The load
 * action reads the "plugin_lp_mi" config section into XiaoMiPayService.Config and passes it to
 * onServiceLoad, and onServiceStart later depends on that config.
 */
package com.dc.angry.plugin_mi.pay;

import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @AUTO_GENERATE_BY_FRAMEWORK
 */
public class Provider$com$dc$angry$plugin_mi$pay$XiaoMiPayService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // Created once per init call and captured by serviceGetter, so every getter call goes
        // through this one provider.
        final InstanceProvider<XiaoMiPayService> instanceProvider = new InstanceProvider<>(
                XiaoMiPayService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IPayService.class;
                extra = "xiaomi";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = com.dc.angry.base.global.InitialType.JUST;
                serviceFindings = findings;
                // The casts in these helpers assume the instance came from serviceGetter, that is,
                // that it is a XiaoMiPayService.
                onLoadAction = (instance, c) -> loadService(instance, c);
                onStartAction = (instance) -> startService(instance);
                onUnloadAction = (instance) -> unloadService(instance);
            }}
        };
    }

    // region [onLoadAction]
    private static void loadService(Object instance, IConfigManager configManager) {
        ((XiaoMiPayService) instance).onServiceLoad(configManager.read("plugin_lp_mi", XiaoMiPayService.Config.class));
    }
    // endregion

    // region [onStartAction]
    private static void startService(Object instance) {
        ((XiaoMiPayService) instance).onServiceStart();
    }
    // endregion

    // region [onUnloadAction]
    private static void unloadService(Object instance) {
        ((XiaoMiPayService) instance).onServiceUnload();
    }
    // endregion
}

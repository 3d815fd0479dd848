/*
 * Describes PayHelper to SDK.init under IPayHelper at the path helper/pay, with no findings. The
 * load hook hands the inner config section to the instance as ServerHelper.Config, and the start
 * and unload hooks forward to it.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.IPayHelper;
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
public class Provider$com$dc$angry$inner$service$helper$PayHelper implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<PayHelper> instanceProvider = new InstanceProvider<>(PayHelper::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                // Registered with this path next to its type, unlike the services that use an
                // empty path.
                path = "helper/pay";
                serviceType = IPayHelper.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // Runs during SDK.init, after every service is registered and its findings are
                // set.
                onLoadAction = (instance, c) -> loadService(instance, c);
                onStartAction = (instance) -> ((PayHelper) instance).onServiceStart();
                onUnloadAction = (instance) -> ((PayHelper) instance).onServiceUnload();
            }}
        };
    }

    /**
     * Reads the same inner section as LoginHelper, so both helpers post to one server. The section
     * must exist, because onServiceLoad reads serverUrl from the config it receives.
     */
    private static void loadService(Object instance, IConfigManager configManager) {
        ((PayHelper) instance).onServiceLoad(configManager.read("inner", ServerHelper.Config.class));
    }
}

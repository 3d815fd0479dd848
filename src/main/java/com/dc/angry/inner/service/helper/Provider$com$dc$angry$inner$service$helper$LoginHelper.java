/*
 * Describes LoginHelper to SDK.init under ILoginHelper at the path helper/login, with no findings.
 * The load hook reads the inner config section as ServerHelper.Config, which supplies the server
 * URL. The start and unload hooks forward to the instance.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.ILoginHelper;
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
public class Provider$com$dc$angry$inner$service$helper$LoginHelper implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<LoginHelper> instanceProvider = new InstanceProvider<>(LoginHelper::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                // Registered with this path next to its type, unlike the services that use an
                // empty path.
                path = "helper/login";
                serviceType = ILoginHelper.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // Runs during SDK.init, after every service is registered and its findings are
                // set.
                onLoadAction = (instance, c) -> loadService(instance, c);
                onStartAction = (instance) -> ((LoginHelper) instance).onServiceStart();
                onUnloadAction = (instance) -> ((LoginHelper) instance).onServiceUnload();
            }}
        };
    }

    /**
     * The config must hold an inner section, because ServerHelper.onServiceLoad reads serverUrl
     * from the config it receives.
     */
    private static void loadService(Object instance, IConfigManager configManager) {
        ((LoginHelper) instance).onServiceLoad(configManager.read("inner", ServerHelper.Config.class));
    }
}

/*
 * Describes PackageService to SDK.init as one entry under IPackageInnerService. Its hooks forward
 * load, start and unload to the instance's lifecycle methods. On load, the inner config section is
 * read as PackageService.Config and handed over.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.internal.IPackageInnerService;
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
public class Provider$com$dc$angry$inner$service$external$PackageService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<PackageService> instanceProvider = new InstanceProvider<>(PackageService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IPackageInnerService.class;
                extra = "";
                // The instance is created on the first call; the same instance receives the later
                // hook calls.
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // SDK.init calls every onLoadAction only after all registrations and findings are
                // done, passing the ConfigManager it built from the config asset.
                onLoadAction = (instance, c) -> loadService(instance, c);
                // SDK.init runs the start hook after every service's load hook has run.
                onStartAction = (instance) -> ((PackageService) instance).onServiceStart();
                onUnloadAction = (instance) -> ((PackageService) instance).onServiceUnload();
            }}
        };
    }

    /**
     * read gives null when the config has no inner section; PackageService then answers false from
     * isShowProtocolOversea.
     */
    private static void loadService(Object instance, IConfigManager configManager) {
        ((PackageService) instance).onServiceLoad(configManager.read("inner", PackageService.Config.class));
    }
}

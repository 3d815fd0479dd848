/*
 * Describes NotifyService to SDK.init as one entry under INotifyService. The instance is created
 * lazily and only once, there are no findings, and the lifecycle hooks are empty.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @AUTO_GENERATE_BY_FRAMEWORK
 */
public class Provider$com$dc$angry$inner$service$external$NotifyService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // Every caller of serviceGetter gets this one NotifyService, so all callers share its
        // listener list.
        final InstanceProvider<NotifyService> instanceProvider = new InstanceProvider<>(NotifyService::new);
        // Left empty, so SDK.init injects nothing into NotifyService.
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = INotifyService.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // No config is read; NotifyService does not implement the service lifecycle
                // interface.
                onLoadAction = (instance, c) -> {
                };
                onStartAction = (instance) -> {
                };
                onUnloadAction = (instance) -> {
                };
            }}
        };
    }
}

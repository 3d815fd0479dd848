/*
 * Describes AndroidService to SDK.init as one entry under IAndroidService, with a single lazily
 * made instance, no findings and empty hooks. SDK reaches the instance through findService to pass
 * the application and activity. ProtocolService gets it through its own finding.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.IAndroidService;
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
public class Provider$com$dc$angry$inner$service$internal$AndroidService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // Only one AndroidService is made, so the activity SDK sets and the activity
        // ProtocolService reads are the same field.
        final InstanceProvider<AndroidService> instanceProvider = new InstanceProvider<>(AndroidService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IAndroidService.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // The hooks are empty because the application arrives through initApplication,
                // which SDK.init calls after the findings and before the load hooks.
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

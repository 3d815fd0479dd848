/*
 * Describes ProtocolService to SDK.init as one entry with one finding. After all modules are
 * registered, SDK.init looks up IAndroidService and, if it is found, sets the instance's
 * androidService field. The lifecycle hooks are empty.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @AUTO_GENERATE_BY_FRAMEWORK
 */
public class Provider$com$dc$angry$inner$service$external$ProtocolService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<ProtocolService> instanceProvider = new InstanceProvider<>(ProtocolService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        // If no service matches, SDK.init skips the setter and androidService stays null.
        findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "",
            Provider$com$dc$angry$inner$service$external$ProtocolService::createAndroidServiceAction));
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IProtocolService.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                // SDK.init reads this list only after every listed module has registered, so
                // IAndroidService can come from any module.
                serviceFindings = findings;
                onLoadAction = (instance, c) -> {
                };
                onStartAction = (instance) -> {
                };
                onUnloadAction = (instance) -> {
                };
            }}
        };
    }

    /**
     * SDK.init calls this with the ProtocolService, then calls the returned action with the found
     * service. The raw Action1 type leaves the cast to run time.
     */
    private static Action1 createAndroidServiceAction(Object holder) {
        return o -> ((ProtocolService) holder).androidService = (IAndroidService) o;
    }
}

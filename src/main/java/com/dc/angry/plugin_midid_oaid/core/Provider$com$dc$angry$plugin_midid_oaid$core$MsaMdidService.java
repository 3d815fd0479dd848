/*
 * Registers MsaMdidService as the IMsaMdidService provider, with one dependency finding for
 * IAndroidService. init shares one InstanceProvider between the getter and the lifecycle actions.
 * The finding's action factory yields an Action1 that stores the found IAndroidService in the
 * instance's androidService field, which MsaMdidService.getOaid dereferences for the activity and
 * the application.
 */
package com.dc.angry.plugin_midid_oaid.core;

import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @AUTO_GENERATE_BY_FRAMEWORK
 */
public class Provider$com$dc$angry$plugin_midid_oaid$core$MsaMdidService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // One provider per init call, captured by serviceGetter.
        final InstanceProvider<MsaMdidService> instanceProvider = new InstanceProvider<>(
                MsaMdidService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        // The holder passed to createAndroidServiceAction must be a MsaMdidService, since
        // setAndroidService casts it.
        findings.add(ServiceFindingMetadata.create("",
            IAndroidService.class,
            "", Provider$com$dc$angry$plugin_midid_oaid$core$MsaMdidService::createAndroidServiceAction));
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IMsaMdidService.class;
                extra = "";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = com.dc.angry.base.global.InitialType.JUST;
                serviceFindings = findings;
                // The load action reads config with an empty key as a plain Object, which
                // MsaMdidService.onServiceLoad ignores.
                onLoadAction = (instance, c) -> loadService(instance, c);
                onStartAction = (instance) -> startService(instance);
                onUnloadAction = (instance) -> unloadService(instance);
            }}
        };
    }

    // region [onLoadAction]
    private static void loadService(Object instance, IConfigManager configManager) {
        ((MsaMdidService) instance).onServiceLoad(configManager.read("", Object.class));
    }
    // endregion

    // region [onStartAction]
    private static void startService(Object instance) {
        ((MsaMdidService) instance).onServiceStart();
    }
    // endregion

    // region [onUnloadAction]
    private static void unloadService(Object instance) {
        ((MsaMdidService) instance).onServiceUnload();
    }
    // endregion
    
    // region[ServiceFinding Actions]
    private static void setAndroidService(Object holder, IAndroidService value) {
        ((MsaMdidService) holder).androidService = value;
    }

    private static Action1 createAndroidServiceAction(Object holder) {
        // The returned action casts its argument to IAndroidService, so a value of any other type
        // throws ClassCastException.
        return o -> Provider$com$dc$angry$plugin_midid_oaid$core$MsaMdidService.setAndroidService(holder, (IAndroidService) o);
    }
// endregion
}

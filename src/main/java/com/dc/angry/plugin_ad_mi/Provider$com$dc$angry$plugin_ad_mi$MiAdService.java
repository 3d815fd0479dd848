/*
 * Registers MiAdService as an IAdManagerService provider under the extra "xiaomi" and tells the
 * framework how to wire and drive it. init builds one InstanceProvider for the service and one
 * finding that asks for IAndroidService; the finding's action, made by createAndroidServiceAction,
 * stores the IAndroidService it is given in the instance's androidService field. The lifecycle
 * actions cast the framework's Object instance back to MiAdService. The load action reads the
 * "plugin_ad_mi" section of the config as MiAdService.Config and passes it to onServiceLoad, and
 * the start and unload actions call onServiceStart and onServiceUnload.
 */
package com.dc.angry.plugin_ad_mi;

import com.dc.angry.api.service.external.IAdManagerService;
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
public class Provider$com$dc$angry$plugin_ad_mi$MiAdService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<MiAdService> instanceProvider = new InstanceProvider<>(MiAdService::new);
        final List<ServiceFindingMetadata> findings = new ArrayList<>();
        findings.add(ServiceFindingMetadata.create("",
            IAndroidService.class,
            "", Provider$com$dc$angry$plugin_ad_mi$MiAdService::createAndroidServiceAction));
        return new ServiceProviderMetadata[]{
            new ServiceProviderMetadata() {{
                path = "";
                serviceType = IAdManagerService.class;
                // "xiaomi" matches the extra in the @ServiceProvider annotation.
                extra = "xiaomi";
                serviceGetter = instanceProvider::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // Each helper below casts instance to MiAdService, which holds for the instance
                // that serviceGetter produces.
                onLoadAction = (instance, c) -> loadService(instance, c);
                onStartAction = (instance) -> startService(instance);
                onUnloadAction = (instance) -> unloadService(instance);
            }}
        };
    }

    // region [onLoadAction]
    private static void loadService(Object instance, IConfigManager configManager) {
        ((MiAdService) instance).onServiceLoad(configManager.read("plugin_ad_mi", MiAdService.Config.class));
    }
    // endregion

    // region [onStartAction]
    private static void startService(Object instance) {
        ((MiAdService) instance).onServiceStart();
    }
    // endregion

    // region [onUnloadAction]
    private static void unloadService(Object instance) {
        ((MiAdService) instance).onServiceUnload();
    }
    // endregion

    // region[ServiceFinding Actions]
    private static void setAndroidService(Object holder, IAndroidService value) {
        ((MiAdService) holder).androidService = value;
    }

    /**
     * The holder is bound now, so the returned Action1 needs only the found value. That value is
     * cast to IAndroidService before it is stored.
     */
    private static Action1 createAndroidServiceAction(Object holder) {
        return o -> setAndroidService(holder, (IAndroidService) o);
    }
    // endregion
}

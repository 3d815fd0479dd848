/*
 * Describes SplashService to the service framework as the ISplashService implementation and
 * supplies the hooks the framework calls on it. init builds one metadata record. Its getter hands
 * out one shared SplashService instance. Its finding list asks for an IAndroidService and injects
 * it into the service's mAndroidService field. Its load, start and unload actions forward to the
 * matching SplashService methods. The static helpers receive the service as a plain Object and
 * cast it, so they work only with instances produced by this record's getter.
 */
package com.dc.angry.splash;

import com.dc.angry.api.service.external.ISplashService;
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

public class Provider$com$dc$angry$splash$SplashService implements IGenProvider {
    /**
     * Reads the plugin_extra_splash section from the config as a SplashService.Config and hands it
     * to onServiceLoad.
     */
    private static void onLoad(Object obj, IConfigManager provider) {
        SplashService service = (SplashService)obj;
        SplashService.Config config = provider.read("plugin_extra_splash", SplashService.Config.class);
        service.onServiceLoad(config);
    }

    private static void setAndroidService(Object obj, IAndroidService target) {
        SplashService service = (SplashService) obj;
        service.mAndroidService = target;
    }

    private static void onStart(Object target) {
        SplashService service = (SplashService)target;
        service.onServiceStart();
    }

    private static void onUnload(Object target) {
        SplashService service = (SplashService)target;
        service.onServiceUnload();
    }

    /**
     * Wraps the target in an Action1 that stores the found service on that target when it is
     * invoked.
     */
    private static Action1 androidServiceBinder(Object target) {
        return tar -> {
            setAndroidService(target, (IAndroidService)tar);
        };
    }

    @Override
    public ServiceProviderMetadata[] init() {
        // The getter below shares this one InstanceProvider, so every lookup goes through
        // getSingleTon on the same provider.
        InstanceProvider instanceProvider = new InstanceProvider<>(SplashService::new);
        List<ServiceFindingMetadata> findings = new ArrayList<>();
        findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", target -> androidServiceBinder(target)));
        return new ServiceProviderMetadata[] {
            new ServiceProviderMetadata() {
                {
                    this.path = "";
                    this.serviceType = ISplashService.class;
                    this.extra = "";
                    this.serviceGetter = () -> {
                        return instanceProvider.getSingleTon();
                    };
                    this.initialType = InitialType.JUST;
                    this.serviceFindings = findings;
                    this.onLoadAction = (target, provider) -> {
                        onLoad(target, provider);
                    };
                    this.onStartAction = (target) -> {
                        onStart(target);
                    };
                    this.onUnloadAction = (target) -> {
                        onUnload(target);
                    };
                }
            }
        };
    }
}

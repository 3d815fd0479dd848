package com.dc.angry.api.service;

import com.dc.angry.base.apt.meta.ServiceProviderMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The services registered by SDK.init, each with its instance, looked up by type.
 */
public final class ServiceFinderProxy {
    private static final List<Registered> sServices = new ArrayList<>();

    private ServiceFinderProxy() {
    }

    /**
     * The first service registered under type, or null.
     */
    public static synchronized <T> T findService(Class<T> type) {
        for (Registered service : sServices) {
            if (service.metadata.serviceType == type) {
                return type.cast(service.instance);
            }
        }
        return null;
    }

    /**
     * The service registered under exactly this type, path and extra, or null.
     */
    public static synchronized Object findService(Class<?> type, String path, String extra) {
        for (Registered service : sServices) {
            ServiceProviderMetadata metadata = service.metadata;
            if (metadata.serviceType == type && metadata.path.equals(path) && metadata.extra.equals(extra)) {
                return service.instance;
            }
        }
        return null;
    }

    public static synchronized void register(ServiceProviderMetadata metadata, Object instance) {
        sServices.add(new Registered(metadata, instance));
    }

    /**
     * Forgets every service, before a new init registers them again.
     */
    public static synchronized void clear() {
        sServices.clear();
    }

    private static final class Registered {
        final ServiceProviderMetadata metadata;
        final Object instance;

        Registered(ServiceProviderMetadata metadata, Object instance) {
            this.metadata = metadata;
            this.instance = instance;
        }
    }
}

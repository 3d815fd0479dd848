/*
 * Supplies eight service provider instances and no type-to-key definitions. This is the reverse
 * of GenManager$api, which defines keys and supplies no providers. The class keeps no state:
 * getServiceDefines always yields an empty map, and getServiceProviders constructs every provider
 * anew on each call. Neither method depends on the other, and they can be called in any order.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$DeviceService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$NotifyService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$PackageService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$ProtocolService;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$LoginHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$PayHelper;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$AndroidService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$UserService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$inner implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        // The map is fresh and empty, never null, so anything merging definitions from several
        // managers receives nothing from this one.
        final Map<Type, String> serviceDefines = new HashMap<>();
        return serviceDefines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Every call creates a new array and eight new provider objects, so two calls never
        // return the same instances; code that needs one shared set must keep the first result.
        // The entries mix internal services, external services and helpers, in no grouped order,
        // and callers receive them in exactly the order listed. To add a provider, import its
        // class and append an entry; the trailing comma before the closing brace is legal in a
        // Java array initializer.
        return new IGenProvider[]{
                new Provider$com$dc$angry$inner$service$internal$UserService(),
                new Provider$com$dc$angry$inner$service$external$NotifyService(),
                new Provider$com$dc$angry$inner$service$helper$PayHelper(),
                new Provider$com$dc$angry$inner$service$external$DeviceService(),
                new Provider$com$dc$angry$inner$service$internal$AndroidService(),
                new Provider$com$dc$angry$inner$service$external$PackageService(),
                new Provider$com$dc$angry$inner$service$helper$LoginHelper(),
                new Provider$com$dc$angry$inner$service$external$ProtocolService(),
                };
    }
}

/*
 * Implements IGenManager by supplying one MiAdService provider and an empty table of service
 * definitions; both results are rebuilt on every call.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_ad_mi.Provider$com$dc$angry$plugin_ad_mi$MiAdService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_ad_mi implements IGenManager {
    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_ad_mi$MiAdService()
        };
    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // A new mutable empty map each time, so no Type is mapped to a definition string.
        return new HashMap<Type, String>();
    }
}

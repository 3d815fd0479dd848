/*
 * Implements IGenManager by returning one MsaMdidService provider from the plugin_midid_oaid core
 * package, plus an empty definitions map; each call builds new objects.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_midid_oaid.core.Provider$com$dc$angry$plugin_midid_oaid$core$MsaMdidService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_mdid_oaid implements IGenManager {
    @Override
    public IGenProvider[] getServiceProviders() {
        // Exactly one provider; a new array per call means callers may modify it without side
        // effects.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_midid_oaid$core$MsaMdidService()
        };
    }

    @Override
    public Map<Type, String> getServiceDefines() {
        return new HashMap<Type, String>();
    }
}

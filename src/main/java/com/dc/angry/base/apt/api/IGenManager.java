package com.dc.angry.base.apt.api;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A module's registry, found by name as com.dc.angry.gen.GenManager$module.
 */
public interface IGenManager {
    Map<Type, String> getServiceDefines();

    IGenProvider[] getServiceProviders();
}

package com.dc.angry.cross.unity;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects bound by type for the game side to fetch.
 */
public final class UnityCrossAdapter {
    private static final Map<Class<?>, Object> sBindings = new HashMap<>();

    private UnityCrossAdapter() {
    }

    public static synchronized <T> void bind(Class<T> type, T object) {
        sBindings.put(type, object);
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(sBindings.get(type));
    }
}

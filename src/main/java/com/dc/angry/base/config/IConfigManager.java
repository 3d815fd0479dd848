package com.dc.angry.base.config;

public interface IConfigManager {
    /**
     * The config section under key as clazz; "" reads the whole config, an absent key gives null.
     */
    <T> T read(String key, Class<T> clazz);
}

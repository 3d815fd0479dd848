package com.dc.angry.api.service;

/**
 * Hooks a registered service gets: load with its config section, then start, and unload.
 */
public interface IServiceLifecycle<T> {
    void onServiceLoad(T config);

    void onServiceStart();

    void onServiceUnload();
}

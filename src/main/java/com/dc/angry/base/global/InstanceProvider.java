package com.dc.angry.base.global;

import com.dc.angry.base.arch.func.Func0;

/**
 * Creates its instance on the first call and hands out that one afterwards.
 */
public class InstanceProvider<T> {
    private final Func0<T> creator;
    private T instance;

    public InstanceProvider(Func0<T> creator) {
        this.creator = creator;
    }

    public synchronized T getSingleTon() {
        if (instance == null) {
            instance = creator.call();
        }
        return instance;
    }
}

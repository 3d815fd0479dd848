package com.dc.angry.base.apt.meta;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.func.Func1;

/**
 * A service that a registered service needs: the one registered under path, type and extra is
 * handed to the setter that setterFactory builds for the holder.
 */
public class ServiceFindingMetadata {
    public final String path;
    public final Class<?> type;
    public final String extra;
    @SuppressWarnings("rawtypes")
    public final Func1<Object, Action1> setterFactory;

    @SuppressWarnings("rawtypes")
    private ServiceFindingMetadata(String path, Class<?> type, String extra, Func1<Object, Action1> setterFactory) {
        this.path = path;
        this.type = type;
        this.extra = extra;
        this.setterFactory = setterFactory;
    }

    @SuppressWarnings("rawtypes")
    public static ServiceFindingMetadata create(String path, Class<?> type, String extra, Func1<Object, Action1> setterFactory) {
        return new ServiceFindingMetadata(path, type, extra, setterFactory);
    }
}

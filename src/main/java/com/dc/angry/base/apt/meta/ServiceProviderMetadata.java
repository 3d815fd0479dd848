package com.dc.angry.base.apt.meta;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;

import java.util.List;

/**
 * One registered service: its key (serviceType, path, extra), how to get the instance, what to
 * inject into it and its load, start and unload hooks.
 */
public class ServiceProviderMetadata {
    public String path;
    public Class<?> serviceType;
    public String extra;
    public Func0<Object> serviceGetter;
    public InitialType initialType;
    public List<ServiceFindingMetadata> serviceFindings;
    public Action2<Object, IConfigManager> onLoadAction;
    public Action1<Object> onStartAction;
    public Action1<Object> onUnloadAction;
}

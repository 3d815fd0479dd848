package com.dc.angry.base.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The SDK config: one JSON object whose "modules" list names the modules to load and whose other
 * keys are the modules' sections.
 */
public class ConfigManager implements IConfigManager {
    private final JSONObject root;

    public ConfigManager(String json) {
        root = JSON.parseObject(json);
    }

    public List<String> getModules() {
        return root.getJSONArray("modules").toJavaList(String.class);
    }

    @Override
    public <T> T read(String key, Class<T> clazz) {
        if (key.isEmpty()) {
            return root.toJavaObject(clazz);
        }
        Object section = root.get(key);
        return section == null ? null : JSON.parseObject(JSON.toJSONString(section), clazz);
    }
}

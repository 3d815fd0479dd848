package com.dc.angry.utils.common;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for an id made of zeros only, as devices answer when they hide the real one; dashes
     * are not counted.
     */
    public static boolean isDirtyDeviceId(String id) {
        if (id == null || id.replace("-", "").isEmpty()) {
            return false;
        }
        return id.replace("-", "").replace("0", "").isEmpty();
    }
}

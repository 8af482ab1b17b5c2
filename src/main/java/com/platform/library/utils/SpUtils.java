package com.platform.library.utils;

import android.content.Context;

/**
 * Reads the SDK's SharedPreferences.
 */
public final class SpUtils {
    private SpUtils() {
    }

    /**
     * The value stored under key in the preferences file spName, or def when there is none or it
     * has another type than def.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String spName, String key, T def) {
        Object value = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll().get(key);
        // A null def always gives null. Types must match exactly: a stored Integer is not returned
        // for a Long def.
        return def != null && def.getClass().isInstance(value) ? (T) value : def;
    }
}

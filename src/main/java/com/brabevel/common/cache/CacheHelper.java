/*
 * Keeps one lazily built instance for the whole process over a private preferences file; it uses
 * the application context, so no activity is held.
 */
package com.brabevel.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps cached answers (plain strings) in their own preferences file.
 */
public class CacheHelper {
    private static CacheHelper instance;
    private final SharedPreferences sp;

    private CacheHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("brabevel_cache", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls can't build two instances; the context given on later
     * calls is ignored.
     */
    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

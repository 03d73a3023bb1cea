/*
 * Stores and reads typed values in the default shared preferences. Every write goes through apply,
 * so it returns before the disk write, and later reads in the same process already see the new
 * value.
 */
package com.brabevel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceUtils {

    /**
     * Looks up the default preferences on every call rather than keeping a field.
     */
    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, never as null.
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The default value's type picks the stored type (String, Integer, Long, Float or Boolean).
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        // A key stored with a different type makes SharedPreferences throw ClassCastException, for
        // example when an int key is read with a Long default.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // Any other default type, such as a Double 1.5, is read as the String "1.5"; a null
        // default gives null for a missing key.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static Object getParam(Context context, String key, Object defValue) {
        return get(context, key, defValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types are stored as their toString, so a Double 1.5 becomes "1.5" and must be
            // read back as a String; a null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}

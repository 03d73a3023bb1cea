package com.brabevel.common.utils;

import com.google.gson.Gson;

/**
 * JSON解析（Gson）
 */
public class JSONHelper {
    private static final Gson gson = new Gson();

    /**
     * Returns null for null, empty or unparsable input.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}

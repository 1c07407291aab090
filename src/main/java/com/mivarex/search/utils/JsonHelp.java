/*
 * Thin wrappers around one shared Gson instance that convert objects to and from JSON strings.
 */
package com.mivarex.search.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelp {
    private static final Gson GSON = new Gson();
    JsonHelp() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static String toJson(Object o, Type type) {
        return GSON.toJson(o, type);
    }

    /**
     * A null string returns null without reaching Gson; any other input is passed to Gson
     * unchanged.
     */
    public static <T> T fromJson(String str, Class<T> classOfT) {

        if (str == null) {
            return null;
        }
        return GSON.fromJson(str, classOfT);
    }

    public static <T> T fromJson(String str, Type typeOfT) {
        if (str == null) {
            return null;
        }
        return GSON.fromJson(str, typeOfT);
    }
}

/*
 * Logging wrappers that write every message under the single tag "BsSearch", prefixed by the
 * caller's tag.
 */
package com.mivarex.search.utils;

import android.util.Log;

public class SLog {
    private static String TAG = "BsSearch";
    /**
     * Evaluated once at class load; only v checks it, and the other levels always write.
     */
    private final static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(TAG, tag + ": " + msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}

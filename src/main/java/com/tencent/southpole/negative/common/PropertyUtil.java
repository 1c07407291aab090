/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class, so the code compiles without access to that class.
 */
package com.tencent.southpole.negative.common;

import java.lang.reflect.Method;

public class PropertyUtil {
    private PropertyUtil(){}

    public static boolean setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);

            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to find or invoke set, including an exception thrown by set itself, is
            // logged and reported as false.
            return false;
        }

        return true;
    }

    public static String getProperty(String key, String defaultValue) {
        // This is the same lookup as CommonPara.getProperty, and defaultValue comes back whenever
        // the reflective call cannot be completed.
        String value = defaultValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                value = (String) (get.invoke(c, key, defaultValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return value;
    }
}

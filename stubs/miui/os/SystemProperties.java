package miui.os;

/**
 * Stand-in for the ROM SDK's miui.os.SystemProperties: reads the platform's system properties
 * (android.os.SystemProperties). A property that is not set reads as "".
 */
public class SystemProperties {

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }
}

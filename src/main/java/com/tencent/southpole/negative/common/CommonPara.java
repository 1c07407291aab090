/*
 * Keeps process-wide device and app identifiers in static fields and adds helpers for the device
 * IP address and system properties. initPara should run first: it records the package name, asks a
 * content provider for a bundle of device identifiers and reads the Android ID. Any getter whose
 * field was never filled returns "". getImei falls back to the Android ID, which getAndroidId
 * loads on demand and then keeps. getIpAddress picks its source by active network type, and
 * getProperty returns the caller's default when the reflective lookup fails.
 */
package com.tencent.southpole.negative.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CommonPara {
    private static final String TAG = CommonPara.class.getSimpleName();
    private static String appPkgName = "";

    /**
     * Only initPara fills these four; until it succeeds they stay null, which the getters turn
     * into "".
     */
    private static String IMEI;
    private static String SN;
    private static String IMSI;
    private static String QKEY;
    private static String ANDROID_ID;

    private static boolean useTestEnv = false;

    /**
     * 开启测试环境
     *
     * @param use true, 使用测试环境，否则使用生产环境
     */
    public static void enableDebug(boolean use){
        useTestEnv = use;
    }

    public static boolean getDebug(){
        return useTestEnv;
    }

    public static void initPara(Context context) {
        appPkgName = context.getPackageName();

        Uri uri = Uri.parse("content://com.tencent.mia.tms.provider.authority");
        String method = "query_unique_info";
        String arg = "all";

        try {
            // A null bundle or any exception skips all four assignments, so the fields keep their
            // previous values. Before any success that means null, read as "". Each key missing
            // from the bundle becomes "".
            Bundle deviceInfo = context.getContentResolver().call(uri, method, arg, null);
            SN = (deviceInfo.get("sn") == null) ? "" : deviceInfo.get("sn").toString();
            IMSI = (deviceInfo.get("imsi") == null) ? "" : deviceInfo.get("imsi").toString();
            QKEY = (deviceInfo.get("qkey") == null) ? "" : deviceInfo.get("qkey").toString();
            IMEI = (deviceInfo.get("imei") == null) ? "" : deviceInfo.get("imei").toString();
            Log.d(TAG, "bundle received");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure here is silent and leaves ANDROID_ID null, so getAndroidId tries again later.
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {}
    }

    public static String getAppPkgName() {
        return appPkgName;
    }

    public static String getQKey() {
        return QKEY == null ? "" : QKEY;
    }

    public static String getImsi() {
        return IMSI == null ? "" : IMSI;
    }

    public static String getSN() {
        return SN == null ? "" : SN;
    }

    public static String getImei(@Nullable Context context) {
        // isEmpty covers both null and "", so an unfilled IMEI yields the Android ID. That can
        // itself be "" when context is null and nothing was cached.
        return TextUtils.isEmpty(IMEI) ? getAndroidId(context) : IMEI;
    }

    public static String getAndroidId(Context context) {
        // Only a non-null result is cached; a null lookup is retried on the next call.
        if (null == ANDROID_ID && null != context) {
            try {
                ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}
        }
        return null == ANDROID_ID ? "" : ANDROID_ID;
    }

    /**
     * Wi-Fi takes its address from WifiManager, while mobile and Ethernet scan the interfaces. No
     * context, any other type, or no connection, gives "".
     */
    public static String getIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE
                    || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return getLocalIp();
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int wifiIpAddress = wm.getConnectionInfo().getIpAddress();
                return intIP2StringIP(wifiIpAddress);
            } else {
                return "";
            }
        }
        return "";
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, whichever
     * interface it is on. Returns "" when there is none or on SocketException.
     */
    private static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface anInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = anInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            try {
                // The class is loaded by name, and the class object passed as receiver is ignored
                // because get is static. Any failure leaves value at defaultValue, and the outer
                // catch also swallows Errors.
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

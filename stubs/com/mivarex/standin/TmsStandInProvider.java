/*
 * Stand-in for the phone's TMS provider of the Tencent build (authority
 * com.tencent.mia.tms.provider.authority), from which the bundled SDK (CommonPara.initPara) reads
 * the device ids: call("query_unique_info", "all", null) answers a Bundle with sn, imsi, qkey and
 * imei; with one of those names as the argument it answers that id alone. Its ids are the ones below.
 * Register it as the phone would: Robolectric.setupContentProvider(TmsStandInProvider.class,
 * TmsStandInProvider.AUTHORITY).
 */
package com.mivarex.standin;

import android.os.Bundle;

public class TmsStandInProvider extends StandInProvider {

    public static final String AUTHORITY = "com.tencent.mia.tms.provider.authority";
    public static final String METHOD_QUERY_UNIQUE_INFO = "query_unique_info";
    public static final String SN = "SN-STANDIN-0001";
    public static final String IMEI = "860000000000017";
    public static final String IMSI = "460001234567890";
    public static final String QKEY = "qkey-standin-0001";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_QUERY_UNIQUE_INFO.equals(method)) throw new IllegalArgumentException("unknown method " + method);
        Bundle all = new Bundle();
        all.putString("sn", SN);
        all.putString("imsi", IMSI);
        all.putString("qkey", QKEY);
        all.putString("imei", IMEI);
        if ("all".equals(arg)) return all;
        Bundle one = new Bundle();
        if (all.containsKey(arg)) one.putString(arg, all.getString(arg));
        return one;
    }
}

/*
 * Stand-in for the phone's TMS provider of the Tencent build (authority
 * com.tencent.mia.tms.provider.authority), from which the bundled SDK (CommonPara.initPara) reads
 * the device ids: call("query_unique_info", "all", null) answers a Bundle with sn, imsi, qkey and
 * imei; with one of those names as the argument it answers that id alone. Its ids are the ones below.
 * Register it as the phone would: Robolectric.setupContentProvider(TmsStandInProvider.class,
 * TmsStandInProvider.AUTHORITY).
 */
package com.mivarex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class TmsStandInProvider extends ContentProvider {

    public static final String AUTHORITY = "com.tencent.mia.tms.provider.authority";
    public static final String METHOD_QUERY_UNIQUE_INFO = "query_unique_info";
    public static final String SN = "SN-STANDIN-0001";
    public static final String IMEI = "860000000000017";
    public static final String IMSI = "460001234567890";
    public static final String QKEY = "qkey-standin-0001";

    @Override
    public boolean onCreate() {
        return true;
    }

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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("ids are answered through call(query_unique_info)");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}

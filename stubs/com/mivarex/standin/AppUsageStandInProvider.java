/*
 * Stand-in for the app-usage provider of another app on the phone (authority
 * com.mivarex.AppUsageProvider), which the app-suggestions card (item/AppSuggestItem.kt) reads.
 * It answers from its own usage log below; the selection names the period ("day" or "week"):
 * - appUsage/appUsageTime: one row per package used in the period: packageName, useTime (ms in total);
 * - appUsage/appUsageTimeDetail: one row per use in the period: packageName, startTime, useTime (ms).
 * Register it as the phone would: Robolectric.setupContentProvider(AppUsageStandInProvider.class,
 * "com.mivarex.AppUsageProvider").
 */
package com.mivarex.standin;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppUsageStandInProvider extends StandInProvider {

    public static final String AUTHORITY = "com.mivarex.AppUsageProvider";
    private static final int USE_TIME = 1, USE_TIME_DETAIL = 2;
    private static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;

    /** The usage log: package, then each use as "days ago:minutes". */
    private static final String[][] USES = {
            {"com.example.chat", "0:95 1:80 3:60 5:40"},
            {"com.example.video", "0:120 2:90"},
            {"com.example.music", "0:30 1:30 2:30 4:30 6:30"},
            {"com.example.maps", "1:25 4:20"},
            {"com.example.mail", "0:10 1:10 2:10"},
            {"com.example.news", "2:15"},
            {"com.example.camera", "0:5 3:5"},
            {"com.example.notes", "6:8"},
            {"com.example.clock", "0:0.01 1:2"},
            {"com.example.chess", "9:300"},
    };

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "appUsage/appUsageTime", USE_TIME);
        mMatcher.addURI(AUTHORITY, "appUsage/appUsageTimeDetail", USE_TIME_DETAIL);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("unknown uri " + uri);
        int days;
        if ("day".equals(selection)) days = 1;
        else if ("week".equals(selection)) days = 7;
        else throw new IllegalArgumentException("unknown period " + selection);
        long now = System.currentTimeMillis();
        MatrixCursor detail = new MatrixCursor(new String[]{"packageName", "startTime", "useTime"});
        Map<String, Long> totals = new LinkedHashMap<>();
        for (String[] app : USES) {
            for (String use : app[1].split(" ")) {
                String[] dayAndMinutes = use.split(":");
                int daysAgo = Integer.parseInt(dayAndMinutes[0]);
                if (daysAgo >= days) continue;
                long useTime = (long) (Double.parseDouble(dayAndMinutes[1]) * MINUTE);
                detail.addRow(new Object[]{app[0], now - daysAgo * DAY - useTime, useTime});
                Long total = totals.get(app[0]);
                totals.put(app[0], (total == null ? 0 : total) + useTime);
            }
        }
        if (match == USE_TIME_DETAIL) return detail;
        MatrixCursor time = new MatrixCursor(new String[]{"packageName", "useTime"});
        for (Map.Entry<String, Long> e : totals.entrySet()) time.addRow(new Object[]{e.getKey(), e.getValue()});
        return time;
    }
}

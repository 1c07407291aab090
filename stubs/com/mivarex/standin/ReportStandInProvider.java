/*
 * Stand-in for the phone's event-report service of the Tencent build (authority
 * com.tencent.mia.reportservice.api.authority), into which the bundled SDK (EventUtil.report)
 * inserts every event at sysuseraction: ContentValues eventName, eid, params (a JSON string or "")
 * and reportStrategy. It keeps what it receives, in order, so a run can show the events: events().
 * Register it as the phone would: Robolectric.setupContentProvider(ReportStandInProvider.class,
 * ReportStandInProvider.AUTHORITY); each new instance starts with no events.
 */
package com.mivarex.standin;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ReportStandInProvider extends StandInProvider {

    public static final String AUTHORITY = "com.tencent.mia.reportservice.api.authority";
    public static final Uri EVENTS_URI = Uri.parse("content://" + AUTHORITY + "/sysuseraction");

    private static final List<ContentValues> EVENTS = new ArrayList<>();

    /** The events received so far, oldest first (copies). */
    public static List<ContentValues> events() {
        List<ContentValues> out = new ArrayList<>();
        synchronized (EVENTS) {
            for (ContentValues v : EVENTS) out.add(new ContentValues(v));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!EVENTS_URI.getPath().equals(uri.getPath())) throw new IllegalArgumentException("unknown uri " + uri);
        synchronized (EVENTS) {
            EVENTS.add(new ContentValues(values));
            return ContentUris.withAppendedId(EVENTS_URI, EVENTS.size());
        }
    }
}

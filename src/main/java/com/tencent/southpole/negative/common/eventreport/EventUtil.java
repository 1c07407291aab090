/*
 * Sends an Event by inserting its name, eid and params into a content provider URI, at most once
 * for each Event instance.
 */
package com.tencent.southpole.negative.common.eventreport;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class EventUtil {

    public static void report(Context context, Event event) {
        if (event != null && !event.isReported) {
            // The flag is set before the insert, so an insert that throws still counts as reported
            // and is not retried. The exception is dropped.
            event.isReported = true;
            try {
                ContentValues values = new ContentValues();
                values.put("eventName", event.eventName);
                values.put("eid", event.eid);
                values.put("params", event.param == null ? "" : event.param);
                values.put("reportStrategy", "2");
                Uri uri = Uri.parse("content://com.tencent.mia.reportservice.api.authority/sysuseraction");
                context.getContentResolver().insert(uri, values);
            } catch (Exception e) {
            }
        } else {
            // This branch handles both a null event and a repeat. The new Exception only adds the
            // caller's stack trace to the log line.
            Log.i(EventUtil.class.getSimpleName(), "reject report event: " + event, new Exception("event"));
        }
    }
}

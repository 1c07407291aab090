/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), answering the one
 * query the app makes: Phone.CONTENT_FILTER_URI with the typed key as the last path segment
 * (content://com.android.contacts/data/phones/filter/<key>). It filters its own contacts below: a
 * phone row matches when the contact's name contains the key (case ignored) or the number, without
 * spaces and dashes, contains it. One row per number, with the projection's columns.
 * Registered by a run as the phone would provide it, e.g.
 * Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts").
 */
package com.mivarex.standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public class ContactsStandInProvider extends StandInProvider {

    /** contact_id, display_name, number, lookup key; a contact with several numbers has several rows. */
    private static final Object[][] PHONES = {
            {1, "Wei Ming", "138 0013 8000", "lookup-weiming"},
            {1, "Wei Ming", "010-6552 8888", "lookup-weiming"},
            {2, "Wei Zhang", "139 1234 5678", "lookup-weizhang"},
            {3, "Anna Weiss", "+49 30 1234567", "lookup-annaweiss"},
            {4, "李雷", "186 0000 1111", "lookup-lilei"},
            {5, "Zoe Parker", "155 2000 3000", "lookup-zoeparker"},
    };

    private static final String[] ALL_COLUMNS = {"_id", "contact_id", "display_name", "data1",
            "photo_uri", "photo_thumb_uri", "lookup"};

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 4 || !"data".equals(path.get(0)) || !"phones".equals(path.get(1)) || !"filter".equals(path.get(2))) {
            return null;
        }
        String key = path.get(3).toLowerCase(Locale.ROOT);
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < PHONES.length; i++) {
            Object[] phone = PHONES[i];
            String name = (String) phone[1], number = (String) phone[2];
            boolean nameMatch = name.toLowerCase(Locale.ROOT).contains(key);
            boolean numberMatch = number.replace(" ", "").replace("-", "").contains(key.replace(" ", "").replace("-", ""));
            if (!nameMatch && !numberMatch) continue;
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case "_id": row[c] = i + 1; break;
                    case "contact_id": row[c] = phone[0]; break;
                    case "display_name": row[c] = name; break;
                    case "data1": row[c] = number; break;
                    case "lookup": row[c] = phone[3]; break;
                    default: row[c] = null; // no photos
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}

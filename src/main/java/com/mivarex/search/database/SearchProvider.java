/*
 * Content provider with two URI paths under one authority. Requests for history_data run as SQL
 * against the Room history database. Requests for engine read or write a single engine type value
 * kept in shared preferences, not in a table. onCreate must build both stores before query, insert
 * or update run, and getTable picks the target from the URI's single path segment.
 */
package com.mivarex.search.database;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteQueryBuilder;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mivarex.search.engine.SearchEngineFactory;

import java.util.List;

/**
 * @Description: Search provider
 */
public class SearchProvider extends ContentProvider {
        private static final String TAG = "SearchProvider";
        /**
         * Both content URIs below are built from this authority and a table name, and the matcher
         * registers the same pairs.
         */
        public static final String AUTHORITY = "com.mivarex.search";
        public static final String ENGINE_TYPE = "type_engine";
        public static final String SP_SEARCH = "BSSearch_SP";
        public static final String SEARCH_ENGINE_TABLE = "engine";
        public static final String SEARCH_HISTORY_TABLE = "history_data";
        public static final Uri SEARCH_PROVIDER_HISTORY_URL = Uri.parse("content://" + AUTHORITY + "/" + SEARCH_HISTORY_TABLE);
        public static final Uri SEARCH_PROVIDER_ENGINE_URL = Uri.parse("content://" + AUTHORITY + "/" + SEARCH_ENGINE_TABLE);
        public static String[] SEARCH_ENGINE_TYPE_COLUMN = {ENGINE_TYPE};
        private HistoryDatabase mHistoryDatabase;
        private SharedPreferencesHelper mSharedPreferencesHelper;
        private SQLiteDatabase mSQLiteDatabase;
        
        private static final int TYPE_HISTORY = 1;
        private static final int TYPE_ENGINE = 2;
        
        /**
         * Used only by getType; the other methods choose their table through getTable.
         */
        private static final UriMatcher MATCHER;
        
        static {
                MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
                MATCHER.addURI(AUTHORITY, SEARCH_HISTORY_TABLE, TYPE_HISTORY);
                MATCHER.addURI(AUTHORITY, SEARCH_ENGINE_TABLE, TYPE_ENGINE);
        }
        
        @Override
        public boolean onCreate() {
                Log.d(TAG, "onCreate() called");
                // The Room file is named history_data, the same as the table, and the provider
                // opens its own database instance here.
                mHistoryDatabase = DBHelper.provider(getContext(), HistoryDatabase.class, "history_data");
                mSharedPreferencesHelper = new SharedPreferencesHelper(getContext(), SP_SEARCH);
                Log.d(TAG, "onCreate() called end");
                return false;
        }
        
        @Nullable
        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
                Log.d(TAG, "query() called with: uri = [" + uri + "], projection = [" + projection + "], selection = [" + selection + "], selectionArgs = [" + selectionArgs + "], sortOrder = [" + sortOrder + "]");
                // A URI with zero or several path segments falls back to the history table.
                String table = getTable(uri);
                if (table == null) {
                        table = SEARCH_HISTORY_TABLE;
                }
                Cursor cursor;
                // The caller's projection, selection and arguments go into the SQL as given; a
                // null projection selects all columns.
                SupportSQLiteQuery getDataQuery = SupportSQLiteQueryBuilder.builder(table)
                        .columns(projection)
                        .selection(selection, selectionArgs)
                        .create();
                // Any table name other than history_data takes the preference branch, including
                // engine and unknown single segments, and that branch does not apply the
                // projection or selection.
                if (table.equals(SEARCH_HISTORY_TABLE)) {
                        cursor = mHistoryDatabase.query(getDataQuery);
                } else {
                        int engineType;
                        cursor = new MatrixCursor(SEARCH_ENGINE_TYPE_COLUMN);
                        // getSharedPreference picks its typed getter from the default's type, so
                        // the factory default's type decides how the stored value is read.
                        engineType = (int) mSharedPreferencesHelper.getSharedPreference(ENGINE_TYPE,
                                SearchEngineFactory.INSTANCE.getENGINE_TYPE_DEFAULT());
                        ((MatrixCursor) cursor).newRow().add(ENGINE_TYPE, engineType);
                }
                Log.d(TAG, "query END");
                return cursor;
        }
        
        @Nullable
        @Override
        public String getType(@NonNull Uri uri) {
                Log.d(TAG, "getType() called with: uri = [" + uri + "]");
                // Unlike the other methods, getType throws on an unmatched URI instead of falling
                // back to a default table.
                switch (MATCHER.match(uri)) {
                        case TYPE_HISTORY:
                                return "vnd.android.cursor.history/" + AUTHORITY + "." + SEARCH_HISTORY_TABLE;
                        case TYPE_ENGINE:
                                return "vnd.android.cursor.engine/" + AUTHORITY + "." + SEARCH_ENGINE_TABLE;
                        default:
                                throw new IllegalArgumentException("Unknown URI: " + uri);
                }
        }
        
        @Nullable
        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
                Log.d(TAG, "insert() called with: uri = [" + uri + "], values = [" + values + "]");
                // Null values return before storage is touched; every path here returns null, so
                // callers never receive a row URI.
                if (values == null){
                        return null;
                }
                String table = getTable(uri);
                if (table == null){
                        // An unrecognised path defaults to engine here, so such an insert sets the
                        // engine type; history rows are not inserted through this provider.
                        table = SEARCH_ENGINE_TABLE;
                }
                if (table.equals(SEARCH_ENGINE_TABLE)) {
                        // values.get returns the boxed value as stored, and put saves it with the
                        // matching setter; for example, an Integer 2 is saved with putInt.
                        mSharedPreferencesHelper.put(ENGINE_TYPE, values.get(ENGINE_TYPE));
                }
                return null;
        }
        
        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
                return 0;
        }
        
        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                          @Nullable String[] selectionArgs) {
                Log.d(TAG, "update() called with: uri = [" + uri + "], values = [" + values + "], selection = [" + selection + "], selectionArgs = [" + selectionArgs + "]");
                if (values == null) {
                        return 0;
                }
                String table = getTable(uri);
                if (table == null) {
                        // Unlike insert, update defaults an unrecognised path to history, which
                        // writes nothing; only the engine path changes stored data, and the method
                        // returns 0 in every case.
                        table = SEARCH_HISTORY_TABLE;
                }
                if (table.equals(SEARCH_ENGINE_TABLE)) {
                        mSharedPreferencesHelper.put(ENGINE_TYPE, values.get(ENGINE_TYPE));
                }
                return 0;
        }
        
        /**
         * Returns the path segment only when there is exactly one, so a path of /engine gives
         * engine, while /engine/3 or an empty path gives null.
         */
        private String getTable(Uri uri) {
                if (uri == null) {
                        return null;
                }
                List<String> list = uri.getPathSegments();
                if (list == null || list.size() != 1) {
                        return null;
                }
                return list.get(0);
        }
}

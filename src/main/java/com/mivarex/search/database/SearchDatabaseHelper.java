/*
 * SQLiteOpenHelper that creates an engine table with an autoincrement id, a name, a type and a
 * description when the database file is first created. onUpgrade does nothing, so a higher version
 * number leaves the existing table unchanged.
 */
package com.mivarex.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description: database helper of engine type
 */
public class SearchDatabaseHelper extends SQLiteOpenHelper {
        private Context mContext;
        
        /**
         * Runs only from onCreate, which SQLiteOpenHelper calls when the file does not exist yet,
         * not on later opens.
         */
        public static final String CREATE_ENGINE_TABLE =
                "create table engine ("
                        + "id integer primary key autoincrement,"
                        + "name text,"
                        + "type integer," + "description text)";
        
        public SearchDatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
                super(context, name, factory, version);
                mContext = context;
        }
        
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
                sqLiteDatabase.execSQL(CREATE_ENGINE_TABLE);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
}

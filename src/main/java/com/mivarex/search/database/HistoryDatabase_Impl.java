/*
 * Builds the Room database that keeps the search history. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops, opens and checks the single history_data table, and the helper
 * factory from the configuration turns that into the SQLite helper. The invalidation tracker
 * watches that table. clearAllTables empties it off the main thread. historyDataDao builds one
 * HistoryDataDao_Impl on first use and hands the same one to every caller after that.
 */
package com.mivarex.search.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class HistoryDatabase_Impl extends HistoryDatabase {
        /**
         * Volatile so the unlocked first check in historyDataDao sees a DAO that another thread
         * has fully built.
         */
        private volatile HistoryDataDao _historyDataDao;
        
        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
                // Schema version 1. When the database opens, RoomOpenHelper compares the two hash
                // strings with the identity stored in room_master_table.
                final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                        @Override
                        public void createAllTables(SupportSQLiteDatabase _db) {
                                // time alone is the primary key, so only one row can exist for
                                // each time value. All three columns are declared without NOT
                                // NULL, which matches the false flags checked in
                                // validateMigration.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `history_data` (`time` INTEGER, `label_name` TEXT, `label_url` TEXT, PRIMARY KEY(`time`))");
                                // The master table's row records the schema identity that
                                // RoomOpenHelper checks on later opens. INSERT OR REPLACE on the
                                // fixed id keeps it to a single row.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a0668941389d5babb049ee96c876cec1\")");
                        }
                        
                        @Override
                        public void dropAllTables(SupportSQLiteDatabase _db) {
                                // Only history_data is dropped. The master row stays and is
                                // overwritten by the next createAllTables.
                                _db.execSQL("DROP TABLE IF EXISTS `history_data`");
                        }
                        
                        @Override
                        protected void onCreate(SupportSQLiteDatabase _db) {
                                // mCallbacks holds the callbacks registered on the database
                                // builder and is null when none were added, hence the check.
                                if (mCallbacks != null) {
                                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                                mCallbacks.get(_i).onCreate(_db);
                                        }
                                }
                        }
                        
                        @Override
                        public void onOpen(SupportSQLiteDatabase _db) {
                                // Keeps the open database and starts change tracking on it before
                                // the registered callbacks run.
                                mDatabase = _db;
                                internalInitInvalidationTracker(_db);
                                if (mCallbacks != null) {
                                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                                mCallbacks.get(_i).onOpen(_db);
                                        }
                                }
                        }
                        
                        @Override
                        protected void validateMigration(SupportSQLiteDatabase _db) {
                                // Describes the table the entity expects. The last Column argument
                                // is the position in the primary key: 1 for time and 0 for columns
                                // outside the key.
                                final HashMap<String, TableInfo.Column> _columnsHistoryData = new HashMap<String, TableInfo.Column>(3);
                                _columnsHistoryData.put("time", new TableInfo.Column("time", "INTEGER", false, 1));
                                _columnsHistoryData.put("label_name", new TableInfo.Column("label_name", "TEXT", false, 0));
                                _columnsHistoryData.put("label_url", new TableInfo.Column("label_url", "TEXT", false, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryData = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesHistoryData = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoHistoryData = new TableInfo("history_data", _columnsHistoryData, _foreignKeysHistoryData, _indicesHistoryData);
                                // Reads the schema actually on disk after a migration. Any
                                // difference in columns, types, nullability, keys or indices
                                // throws, and the message shows both layouts.
                                final TableInfo _existingHistoryData = TableInfo.read(_db, "history_data");
                                if (! _infoHistoryData.equals(_existingHistoryData)) {
                                        throw new IllegalStateException("Migration didn't properly handle history_data(com.mivarex.search.database.HistoryData).\n"
                                                + " Expected:\n" + _infoHistoryData + "\n"
                                                + " Found:\n" + _existingHistoryData);
                                }
                        }
                }, "a0668941389d5babb049ee96c876cec1", "98e53681bc0915b725f12f027a2611b9");
                // Opens the file named in the configuration with the callback above, so creation,
                // opening and migration all pass through the delegate.
                final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(_openCallback)
                        .build();
                final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
                return _helper;
        }
        
        @Override
        protected InvalidationTracker createInvalidationTracker() {
                // Only history_data is watched, so observers hear only of writes to that table.
                return new InvalidationTracker(this, "history_data");
        }
        
        @Override
        public void clearAllTables() {
                // Throws on the main thread unless the builder allowed main-thread queries.
                super.assertNotMainThread();
                final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
                try {
                        super.beginTransaction();
                        // The DELETE runs inside a transaction, so the table is emptied completely
                        // or not at all.
                        _db.execSQL("DELETE FROM `history_data`");
                        super.setTransactionSuccessful();
                } finally {
                        super.endTransaction();
                        // Once the transaction has ended, a full checkpoint writes WAL pages back
                        // to the main file. VACUUM then shrinks the file; it cannot run inside a
                        // transaction, so it is skipped while an outer one is still open.
                        _db.query("PRAGMA wal_checkpoint(FULL)").close();
                        if (!_db.inTransaction()) {
                                _db.execSQL("VACUUM");
                        }
                }
        }
        
        @Override
        public HistoryDataDao historyDataDao() {
                if (_historyDataDao != null) {
                        return _historyDataDao;
                } else {
                        // The second check under the lock stops two threads that both missed the
                        // unlocked read from each building a DAO.
                        synchronized(this) {
                                if(_historyDataDao == null) {
                                        _historyDataDao = new HistoryDataDao_Impl(this);
                                }
                                return _historyDataDao;
                        }
                }
        }
}

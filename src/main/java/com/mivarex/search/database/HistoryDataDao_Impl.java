/*
 * Implements HistoryDataDao on top of a RoomDatabase. The constructor builds one adapter or shared
 * statement per write method, and each owns its SQL and its parameter binding. Every write runs
 * inside a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction, so a thrown exception rolls the write back. getAll runs a pooled read query and
 * maps each cursor row to a new HistoryData through its setters. The bind order in each adapter
 * must match the placeholder order in its SQL string.
 */
package com.mivarex.search.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class HistoryDataDao_Impl implements HistoryDataDao {
        /**
         * Database shared by every adapter and statement below; it supplies the transactions and
         * runs their SQL.
         */
        private final RoomDatabase __db;
        
        private final EntityInsertionAdapter __insertionAdapterOfHistoryData;
        
        private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHistoryData;
        
        private final EntityDeletionOrUpdateAdapter __updateAdapterOfHistoryData;
        
        private final SharedSQLiteStatement __preparedStmtOfDeleteBatch;
        
        private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
        
        public HistoryDataDao_Impl(RoomDatabase __db) {
                this.__db = __db;
                // Insert adapter: binds time, label_name and label_url to placeholders 1 to 3 and
                // writes SQL NULL for a null field; ABORT makes a duplicate time raise a
                // constraint error.
                this.__insertionAdapterOfHistoryData = new EntityInsertionAdapter<HistoryData>(__db) {
                        @Override
                        public String createQuery() {
                                return "INSERT OR ABORT INTO `history_data`(`time`,`label_name`,`label_url`) VALUES (?,?,?)";
                        }
                        
                        @Override
                        public void bind(SupportSQLiteStatement stmt, HistoryData value) {
                                // Unboxing a null Long for bindLong would throw, so each nullable
                                // field is checked and bound as NULL; the same pattern repeats in
                                // every bind method.
                                if (value.getTime() == null) {
                                        stmt.bindNull(1);
                                } else {
                                        stmt.bindLong(1, value.getTime());
                                }
                                if (value.getLabelName() == null) {
                                        stmt.bindNull(2);
                                } else {
                                        stmt.bindString(2, value.getLabelName());
                                }
                                if (value.getLabelUrl() == null) {
                                        stmt.bindNull(3);
                                } else {
                                        stmt.bindString(3, value.getLabelUrl());
                                }
                        }
                };
                // Delete adapter matches on time alone; with a null time the SQL comparison time =
                // NULL is never true, so nothing is deleted.
                this.__deletionAdapterOfHistoryData = new EntityDeletionOrUpdateAdapter<HistoryData>(__db) {
                        @Override
                        public String createQuery() {
                                return "DELETE FROM `history_data` WHERE `time` = ?";
                        }
                        
                        @Override
                        public void bind(SupportSQLiteStatement stmt, HistoryData value) {
                                if (value.getTime() == null) {
                                        stmt.bindNull(1);
                                } else {
                                        stmt.bindLong(1, value.getTime());
                                }
                        }
                };
                // Update adapter rewrites all three columns of the row whose time equals the
                // entity's time. Time is bound twice, as new value (1) and as key (4), so the key
                // itself never changes through update.
                this.__updateAdapterOfHistoryData = new EntityDeletionOrUpdateAdapter<HistoryData>(__db) {
                        @Override
                        public String createQuery() {
                                return "UPDATE OR ABORT `history_data` SET `time` = ?,`label_name` = ?,`label_url` = ? WHERE `time` = ?";
                        }
                        
                        @Override
                        public void bind(SupportSQLiteStatement stmt, HistoryData value) {
                                if (value.getTime() == null) {
                                        stmt.bindNull(1);
                                } else {
                                        stmt.bindLong(1, value.getTime());
                                }
                                if (value.getLabelName() == null) {
                                        stmt.bindNull(2);
                                } else {
                                        stmt.bindString(2, value.getLabelName());
                                }
                                if (value.getLabelUrl() == null) {
                                        stmt.bindNull(3);
                                } else {
                                        stmt.bindString(3, value.getLabelUrl());
                                }
                                if (value.getTime() == null) {
                                        stmt.bindNull(4);
                                } else {
                                        stmt.bindLong(4, value.getTime());
                                }
                        }
                };
                // A shared statement is compiled once and handed out by acquire; a caller who asks
                // while it is in use gets a separately compiled statement.
                this.__preparedStmtOfDeleteBatch = new SharedSQLiteStatement(__db) {
                        @Override
                        public String createQuery() {
                                final String _query = "DELETE FROM history_data WHERE label_name = ?";
                                return _query;
                        }
                };
                this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
                        @Override
                        public String createQuery() {
                                final String _query = "DELETE FROM history_data";
                                return _query;
                        }
                };
        }
        
        @Override
        public void insertAll(HistoryData... infos) {
                // All given rows go in one transaction: if the third of five rows repeats an
                // existing time, the exception skips setTransactionSuccessful, and endTransaction
                // rolls back the first two as well.
                __db.beginTransaction();
                try {
                        __insertionAdapterOfHistoryData.insert(infos);
                        __db.setTransactionSuccessful();
                } finally {
                        __db.endTransaction();
                }
        }
        
        @Override
        public void delete(HistoryData info) {
                __db.beginTransaction();
                try {
                        // handle runs the delete once for this entity, and the count of matched
                        // rows is not passed back to the caller.
                        __deletionAdapterOfHistoryData.handle(info);
                        __db.setTransactionSuccessful();
                } finally {
                        __db.endTransaction();
                }
        }
        
        @Override
        public void update(HistoryData info) {
                __db.beginTransaction();
                try {
                        // If no row has this time, the UPDATE changes nothing and raises no error.
                        __updateAdapterOfHistoryData.handle(info);
                        __db.setTransactionSuccessful();
                } finally {
                        __db.endTransaction();
                }
        }
        
        @Override
        public void deleteBatch(String label) {
                // The statement is acquired before the transaction and released in finally after
                // it ends, so the cached statement is freed after both success and failure.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatch.acquire();
                __db.beginTransaction();
                try {
                        int _argIndex = 1;
                        // A null label binds NULL, and label_name = NULL matches no row, so
                        // nothing is deleted.
                        if (label == null) {
                                _stmt.bindNull(_argIndex);
                        } else {
                                _stmt.bindString(_argIndex, label);
                        }
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                } finally {
                        __db.endTransaction();
                        __preparedStmtOfDeleteBatch.release(_stmt);
                }
        }
        
        @Override
        public void deleteAll() {
                // Removes every row, with the same acquire, transaction and release order as
                // deleteBatch.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                } finally {
                        __db.endTransaction();
                        __preparedStmtOfDeleteAll.release(_stmt);
                }
        }
        
        @Override
        public List<HistoryData> getAll() {
                final String _sql = "SELECT * FROM history_data GROUP BY label_name ORDER BY time  DESC LIMIT 10";
                // The query has zero placeholders, so nothing is bound; the query object comes
                // from Room's pool, and release in finally returns it.
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
                final Cursor _cursor = __db.query(_statement);
                try {
                        // Column indexes are looked up once by name, so the mapping does not
                        // depend on the column order of SELECT *; a missing column throws
                        // IllegalArgumentException.
                        final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                        final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("label_name");
                        final int _cursorIndexOfLabelUrl = _cursor.getColumnIndexOrThrow("label_url");
                        // getCount presizes the list to the row count, which the LIMIT keeps to at
                        // most 10.
                        final List<HistoryData> _result = new ArrayList<HistoryData>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                                final HistoryData _item = new HistoryData();
                                final Long _tmpTime;
                                // getLong cannot report NULL, so this check keeps a NULL time as
                                // null instead of turning it into a number.
                                if (_cursor.isNull(_cursorIndexOfTime)) {
                                        _tmpTime = null;
                                } else {
                                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                                }
                                _item.setTime(_tmpTime);
                                final String _tmpLabelName;
                                // Text columns are read without a NULL check, because an Android
                                // SQLite cursor returns null for a NULL column.
                                _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
                                _item.setLabelName(_tmpLabelName);
                                final String _tmpLabelUrl;
                                _tmpLabelUrl = _cursor.getString(_cursorIndexOfLabelUrl);
                                _item.setLabelUrl(_tmpLabelUrl);
                                _result.add(_item);
                        }
                        return _result;
                } finally {
                        // The cursor is closed and then the query is released, so both are freed
                        // even when mapping throws.
                        _cursor.close();
                        _statement.release();
                }
        }
}

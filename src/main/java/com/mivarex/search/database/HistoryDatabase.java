/*
 * Room database that holds only the history_data table, at schema version 1 and with no schema
 * export; historyDataDao returns its DAO.
 */
package com.mivarex.search.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * title: HistoryDatabase
 * description: Search history database
 */
@Database(entities = {HistoryData.class}, version = 1, exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase {
        public abstract HistoryDataDao historyDataDao();
}

/*
 * Room DAO for history_data: it inserts, deletes and updates by the time key, deletes by label,
 * clears the table and reads recent entries.
 */
package com.mivarex.search.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface HistoryDataDao {
        @Insert
        void insertAll(HistoryData... infos);
        
        @Delete
        void delete(HistoryData info);
        
        @Update
        void update(HistoryData info);
        
        @Query("DELETE FROM history_data WHERE label_name = :label")
        void deleteBatch(String label);
        
        @Query("DELETE FROM history_data")
        void deleteAll();
        
        /**
         * Returns at most 10 rows, one per distinct label_name, ordered by time with the newest
         * first; SQLite decides which row of a label's group supplies time and URL.
         */
        @Query("SELECT * FROM history_data GROUP BY label_name ORDER BY time  DESC LIMIT 10")
        List<HistoryData> getAll();
}

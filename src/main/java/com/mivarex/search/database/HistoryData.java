/*
 * Room entity for the history_data table: each row holds a time that serves as primary key, plus a
 * label name and a label URL. The DAO reads and writes rows through the getters and setters, and
 * toString renders all three fields for logging.
 */
package com.mivarex.search.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * title: HistoryData
 * description: History data
 */
@Entity(tableName = "history_data")
public class HistoryData {
        
        /**
         * Because time is the key, two rows cannot share one time value; the insert SQL uses
         * INSERT OR ABORT, so inserting a duplicate time fails instead of replacing the row.
         */
        @PrimaryKey()
        private Long time;
        @ColumnInfo(name = "label_name")
        private String labelName;
        @ColumnInfo(name = "label_url")
        private String labelUrl;
        
        public Long getTime() {
                return time;
        }
        
        public void setTime(Long time) {
                this.time = time;
        }
        
        public void setLabelName(String labelName) {
                this.labelName = labelName;
        }
        
        public void setLabelUrl(String labelUrl) {
                this.labelUrl = labelUrl;
        }
        
        public String getLabelName() {
                return labelName;
        }
        
        public String getLabelUrl() {
                return labelUrl;
        }
        
        @Override
        public String toString() {
                return "HistoryData{" +
                        "time=" + time +
                        ", labelName='" + labelName + '\'' +
                        ", labelUrl='" + labelUrl + '\'' +
                        '}';
        }
        
        public HistoryData() {
        }
        
        @Ignore
        public HistoryData(Long time, String labelName, String labelUrl) {
                this.time = time;
                this.labelName = labelName;
                this.labelUrl = labelUrl;
        }
}

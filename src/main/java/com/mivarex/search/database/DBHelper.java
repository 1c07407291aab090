/*
 * Builds a new Room database of the given class and file name on every call, with no caching; the
 * shorter overload uses the application object as its context.
 */
package com.mivarex.search.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.MainThread;

import com.mivarex.search.BsSearchApplication;

public class DBHelper {
        
        @MainThread
        public static <T extends RoomDatabase> T provider(Class<T> clazz, String name){
                return provider(BsSearchApplication.bsSearchApplication, clazz, name);
        }
        
        public static <T extends RoomDatabase> T provider(Context context, Class<T> clazz, String name) {
                // When the stored schema version differs and no migration is registered, Room
                // drops and recreates the tables, so stored rows are lost.
                return Room.databaseBuilder(context, clazz, name)
                        .fallbackToDestructiveMigration()
                        .build();
        }
        
}

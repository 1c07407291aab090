/*
 * Wraps one named preferences file in device-protected storage and maps Object values to typed
 * getters and setters. put and getSharedPreference both choose the typed call from the runtime
 * class, so a value must be read back with a default of the type it was stored as. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.mivarex.search.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * @Description: encapsulation of shared preference
 */
public class SharedPreferencesHelper {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static final String SEARCH_HISTORY_WORD = "search_history_word";

    public SharedPreferencesHelper(Context context, String sharedPreferenceName){
        // Device-protected storage can be read before the user first unlocks the device after
        // boot, and it is a separate file from credential-protected preferences of the same name.
        sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Save data
     */
    public void put(String key, Object value){
        editor = sharedPreferences.edit();
        // Types without a typed setter are stored through toString, so a Double 1.5 is saved as
        // the string "1.5"; a null value reaches toString and throws NullPointerException.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        editor.apply();
    }

    /**
     * read data
     */
    public Object getSharedPreference(String key, Object defaultValue){
        // The default's class picks the getter: an Integer default reads with getInt, and a key
        // stored as another type then throws ClassCastException; a null default reads a String.
        if(defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String)defaultValue);
        } else if(defaultValue instanceof Integer){
            return sharedPreferences.getInt(key, (Integer)defaultValue);
        } else if(defaultValue instanceof Boolean){
            return sharedPreferences.getBoolean(key, (Boolean)defaultValue);
        } else if(defaultValue instanceof Float){
            return sharedPreferences.getFloat(key, (Float)defaultValue);
        } else if(defaultValue instanceof Long){
            return sharedPreferences.getLong(key, (Long)defaultValue);
        } else {
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * discard data
     */
    public void remove(String key){
        editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * clear all data
     */
    public void clear(){
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * check if key exist
     */
    public Boolean contain(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * get all data
     */
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}

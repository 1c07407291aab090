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
        sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Save data
     */
    public void put(String key, Object commodity){
        editor = sharedPreferences.edit();
        if (commodity instanceof String) {
            editor.putString(key, (String) commodity);
        } else if (commodity instanceof Integer) {
            editor.putInt(key, (Integer) commodity);
        } else if (commodity instanceof Boolean) {
            editor.putBoolean(key, (Boolean) commodity);
        } else if (commodity instanceof Float) {
            editor.putFloat(key, (Float) commodity);
        } else if (commodity instanceof Long) {
            editor.putLong(key, (Long) commodity);
        } else {
            editor.putString(key, commodity.toString());
        }

        editor.apply();
    }

    /**
     * read data
     */
    public Object getSharedPreference(String key, Object defaultCommodity){
        if(defaultCommodity instanceof String) {
            return sharedPreferences.getString(key, (String)defaultCommodity);
        } else if(defaultCommodity instanceof Integer){
            return sharedPreferences.getInt(key, (Integer)defaultCommodity);
        } else if(defaultCommodity instanceof Boolean){
            return sharedPreferences.getBoolean(key, (Boolean)defaultCommodity);
        } else if(defaultCommodity instanceof Float){
            return sharedPreferences.getFloat(key, (Float)defaultCommodity);
        } else if(defaultCommodity instanceof Long){
            return sharedPreferences.getLong(key, (Long)defaultCommodity);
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

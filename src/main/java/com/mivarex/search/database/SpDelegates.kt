package com.mivarex.search.database

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.mivarex.search.BsSearchApplication

import kotlin.reflect.KProperty

/**
 * Property delegate that stores one value under `name` in a shared preferences file. The default
 * value's runtime type picks the accessor, and only Int, Float, Long, Boolean and String are
 * accepted.
 */
class SpDelegates<T> (val name : String, private val defaultValue : T){
    /**
     * Uses device-protected storage, so values are readable before the user unlocks. The file is
     * opened on first access, not when the delegate is created.
     */
    private val prefs : SharedPreferences by lazy {
        val ctx = BsSearchApplication.bsSearchApplication.createDeviceProtectedStorageContext()
        ctx.getSharedPreferences("BSSearch_SP", Context.MODE_PRIVATE)
    }

    operator fun getValue(thisRef : Any?, property: KProperty<*>): T {
        return getSharedPreferences(name, defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSharedPreferences(name, value)
    }

    /**
     * The edit is saved asynchronously through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private fun putSharedPreferences(name: String, value: T) = with(prefs.edit()){
        when(value) {
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is String -> putString(name, value)
            else -> throw IllegalArgumentException("SharedPreference can't be save this type")
        }.apply()
    }

    private fun getSharedPreferences( name: String, o: T): T {
        val res : Any = with(prefs){
            // The default's type chooses the getter. A key stored under another type makes the
            // read fail.
            when(o) {
                is Int -> getInt(name, o)
                is Float -> getFloat(name, o)
                is Long -> getLong(name, o)
                is Boolean -> getBoolean(name, o)
                is String -> getString(name, o)
                else -> throw IllegalArgumentException("SharedPreference can't be get this type")
            }
        }
        return res as T
    }
}

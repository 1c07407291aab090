/*
 * Stores one typed preference value as a Kotlin property delegate. Every instance reads and writes
 * the same SearchProvider.SP_SEARCH file in device-protected storage, under its own key name. The
 * type of the default value decides the getter used on reads, and the type of the runtime value
 * decides the putter used on writes.
 */
package com.mivarex.search.database

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.mivarex.search.BsSearchApplication

import kotlin.reflect.KProperty

class SpDelegates<T> (val name : String, private val defaultValue : T){
    /**
     * The lazy initializer opens the file on first access. Device-protected storage can be read
     * before the user unlocks the device.
     */
    private val prefs : SharedPreferences by lazy {
        val ctx = BsSearchApplication.bsSearchApplication.createDeviceProtectedStorageContext()
        ctx.getSharedPreferences(SearchProvider.SP_SEARCH, Context.MODE_PRIVATE)
    }

    operator fun getValue(thisRef : Any?, property: KProperty<*>): T {
        return getPreference(name, defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @SuppressLint("CommitPrefEdits")
    private fun putPreference(name: String, value: T) = with(prefs.edit()){
        when(value) {
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is String -> putString(name, value)
            else -> throw IllegalArgumentException("SharedPreference can't be save this type")
        }.apply()
    }

    private fun getPreference( name: String, defaultValue: T): T {
        val res : Any = with(prefs){
            // The typed getter is chosen from defaultValue, not from what is stored. A default of
            // 4 reads through getInt, and a null default throws.
            when(defaultValue) {
                is Int -> getInt(name, defaultValue)
                is Float -> getFloat(name, defaultValue)
                is Long -> getLong(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                is String -> getString(name, defaultValue)
                else -> throw IllegalArgumentException("SharedPreference can't be get this type")
            }
        }
        // An unchecked cast back to T, which holds because the getter matched the default's type.
        return res as T
    }
}

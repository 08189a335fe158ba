/*
 * Static helpers over the default preferences file, for callers without an instance. The file is
 * looked up from the shared context on each call, and writes use apply.
 */
package com.velrotor.reader.base.preferences

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.velrotor.reader.base.ContextHolder

/** Values in the app's default preferences file (the one the settings screen writes). */
object ReaderPreferenceUtilities {

    /**
     * A getter, not a stored field, so every call fetches the file through PreferenceManager.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.context)

    @JvmStatic
    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    @JvmStatic
    fun setPreferencesString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    @JvmStatic
    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)
}

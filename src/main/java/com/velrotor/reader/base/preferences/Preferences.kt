/*
 * Opens a private preferences file by name and makes property delegates from a key and a default.
 * Every get reads the file's value and every set writes it with apply. Nothing is cached in the
 * delegate, so all properties on the same key stay in step.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A named SharedPreferences file whose values subclasses expose as properties through [prefsDelegate]. */
open class Preferences(context: Context, name: String) {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getPreferences(): SharedPreferences = preferences

    /**
     * The default may be null, so an unset String property reads as null.
     */
    fun prefsDelegate(key: String, default: String?): ReadWriteProperty<Any?, String?> =
        delegate({ getString(key, default) }) { putString(key, it) }

    fun prefsDelegate(key: String, default: Boolean): ReadWriteProperty<Any?, Boolean> =
        delegate({ getBoolean(key, default) }) { putBoolean(key, it) }

    fun prefsDelegate(key: String, default: Int): ReadWriteProperty<Any?, Int> =
        delegate({ getInt(key, default) }) { putInt(key, it) }

    /**
     * The typed overloads capture the key and default in these lambdas. apply updates the
     * in-memory values at once and writes to disk in the background.
     */
    private fun <T> delegate(read: SharedPreferences.() -> T, write: SharedPreferences.Editor.(T) -> Unit) =
        object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T = preferences.read()

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
                preferences.edit().also { it.write(value) }.apply()
        }
}

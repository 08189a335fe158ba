/*
 * Exposes one SharedPreferences key as LiveData, reading it through the subclass's readValue. It
 * listens for changes only while there are active observers.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * LiveData observing a SharedPreferences value for a single key.
 */
abstract class PreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    private val key: String,
    private val defValue: T
) : LiveData<T>() {

    /**
     * Reloads the value only when the changed key matches this one.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) setValue(readValue(key, defValue))
    }

    override fun onActive() {
        super.onActive()
        // Reading on activation catches changes made while inactive, when no listener was
        // registered.
        setValue(readValue(key, defValue))
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onInactive()
    }

    abstract fun readValue(key: String, defValue: T): T
}

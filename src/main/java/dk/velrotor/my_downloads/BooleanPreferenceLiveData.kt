/*
 * Emits a Boolean preference value to observers through PreferenceLiveData's change tracking.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

/**
 * LiveData that observes a Boolean preference.
 */
class BooleanPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Boolean
) : PreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {

    /**
     * Called by the base class on activation and whenever this key changes.
     */
    override fun readValue(key: String, defValue: Boolean): Boolean =
        sharedPrefs.getBoolean(key, defValue)
}

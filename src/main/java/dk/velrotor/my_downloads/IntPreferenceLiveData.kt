/*
 * Emits an Int preference value to observers through PreferenceLiveData's change tracking.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

/**
 * LiveData that observes an Int preference.
 */
class IntPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Int
) : PreferenceLiveData<Int>(sharedPrefs, key, defValue) {

    /**
     * Called by the base class on activation and whenever this key changes.
     */
    override fun readValue(key: String, defValue: Int): Int =
        sharedPrefs.getInt(key, defValue)
}

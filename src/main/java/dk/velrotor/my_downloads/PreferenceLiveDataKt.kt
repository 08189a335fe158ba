/*
 * Extension shortcuts that build Boolean or Int preference LiveData for a key on these
 * preferences.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

fun SharedPreferences.booleanLiveData(key: String, defValue: Boolean): PreferenceLiveData<Boolean> =
    BooleanPreferenceLiveData(this, key, defValue)

fun SharedPreferences.intLiveData(key: String, defValue: Int): PreferenceLiveData<Int> =
    IntPreferenceLiveData(this, key, defValue)

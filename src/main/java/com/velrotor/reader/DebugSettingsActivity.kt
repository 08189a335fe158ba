package com.velrotor.reader

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import dagger.hilt.android.AndroidEntryPoint

/** The hidden debug settings (tab "debug"): the sign-in provider to test with and the server base URL ([com.velrotor.reader.base.utils.DebugPrefsUtil]). */
@AndroidEntryPoint
class DebugSettingsActivity : Hilt_DebugSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.debug_settings_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, DebugPreferencesFragment()).commit()
        }
    }

    /** The debug preferences, kept in the file [com.velrotor.reader.base.utils.DebugPrefsUtil] reads. */
    class DebugPreferencesFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            preferenceManager.sharedPreferencesName = "debug_preferences"
            setPreferencesFromResource(R.xml.debug_preferences, rootKey)
        }
    }
}

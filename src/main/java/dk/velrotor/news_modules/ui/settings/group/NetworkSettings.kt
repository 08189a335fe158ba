/*
 * Manages two linked checkboxes, download on mobile network and see mobile network dialog, which
 * updateMobileSettings keeps in opposite states. Setup reads the stored mobile choice, pushes it
 * through updateMobileSettings and hooks both change listeners into that same method, so every
 * path ends there. Both listeners return false, so the library changes nothing itself;
 * updateMobileSettings sets the boxes and writes both keys. When the feature flag asks for it and
 * auto-download is on, turning mobile off is refused with a notice dialog instead.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R.style
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection
import dk.velrotor.news_modules.FeatureFlags
import dk.velrotor.news_modules.StringKeys
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class NetworkSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat,
) {
    private val networkCategory: CustomPreferenceCategory? = pref.findPreference("network_category")
    private val downloadOnMobilePref: CustomCheckBoxPreference? =
        pref.findPreference("download_on_mobile_network")
    private val seeMobileDialogPref: CustomCheckBoxPreference? =
        pref.findPreference("see_mobile_network_dialog")

    init {
        updateTexts()
        setupMobileNetwork()
    }

    private fun updateTexts() {
        networkCategory?.title = resources.getString(StringKeys.network_category_title)
        downloadOnMobilePref?.title = resources.getString(StringKeys.download_on_mobile_title)
        downloadOnMobilePref?.summary = resources.getString(StringKeys.download_on_mobile_summary)
        seeMobileDialogPref?.title = resources.getString(StringKeys.mobile_network_dialog_title)
        seeMobileDialogPref?.summary = resources.getString(StringKeys.mobile_network_dialog_summary)
    }

    private fun setupMobileNetwork() {
        when (NetworksUtility.getInternetConnectionType()) {
            // An unknown connection type hides the whole network category; any type outside the
            // two listed below leaves the category shown with no stored state or listeners.
            TypeInternetConnection.TYPE_INTERNET_UNKNOWN -> settingPage.removePreference(
                networkCategory as Preference
            )
            TypeInternetConnection.TYPE_WIFI, TypeInternetConnection.TYPE_MOBILE_DATA -> {
                val isUseMobileNetwork = sharedPreferences.getBoolean(
                    "download_on_mobile_network",
                    !resources.getBoolean(FeatureFlags.mobile_download_disabled_by_default)
                )

                downloadOnMobilePref?.isChecked = isUseMobileNetwork
                // Runs the stored value through the same path as a user change, so the dialog box
                // is set to its opposite and both keys are rewritten; with false stored and
                // auto-download on, the notice can appear already at setup.
                updateMobileSettings(isUseMobileNetwork)

                seeMobileDialogPref?.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        onSeeDialogChanged(preference, newValue)
                    }

                downloadOnMobilePref?.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        onDownloadOnMobileChanged(preference, newValue)
                    }
            }
            else -> {}
        }
    }

    private fun onSeeDialogChanged(preference: Preference, newValue: Any?): Boolean {
        // Seeing the dialog means not downloading on mobile, so checking this box is the same as
        // unchecking the mobile one.
        updateMobileSettings(!(newValue as Boolean))
        return false
    }

    private fun onDownloadOnMobileChanged(preference: Preference, newValue: Any?): Boolean {
        updateMobileSettings(newValue as Boolean)
        return false
    }

    private fun updateMobileSettings(useMobile: Boolean) {
        // With no context nothing is changed or stored, not even the initial sync from setup.
        context?.let { ctx ->
            val defaultOn = Application.getVR().getBoolean(R.bool.auto_download_default)
            // Reads auto-download through ReaderPreferenceUtilities with a default from
            // Application.getVR(), not through the injected sharedPreferences.
            val isUseAutoDownload = ReaderPreferenceUtilities.getBoolean( "com.velrotor.reader.use_auto_download",defaultOn )
            // Example: flag on, auto-download on, user unchecks mobile: useMobile is false, so the
            // boxes are put back to mobile on and dialog off, and the notice is shown.
            if (!useMobile && resources.getBoolean(FeatureFlags.warn_auto_download_without_mobile) && isUseAutoDownload) {
                seeMobileDialogPref?.isChecked = useMobile
                downloadOnMobilePref?.isChecked = !useMobile
                val message = resources.getFormattedString(
                    R.string.mobile_network_auto_download_message,
                    resources.getString(R.string.auto_download_title),
                    resources.getString(R.string.download_on_mobile_network_label)
                )
                MaterialAlertDialogBuilder(ctx, style.MaterialDialogTheme)
                    .setTitle(R.string.dialog_notice_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .create()
                    .show()
            } else {
                seeMobileDialogPref?.isChecked = !useMobile
                downloadOnMobilePref?.isChecked = useMobile
            }

            // Both keys are written from the boxes' final state, so a refused change stores the
            // previous values again.
            sharedPreferences.edit {
                putBoolean("see_mobile_network_dialog", seeMobileDialogPref?.isChecked!!)
                putBoolean("download_on_mobile_network", downloadOnMobilePref?.isChecked!!)
            }
        }
    }
}

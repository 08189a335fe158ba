/*
 * Drives the auto-download checkbox on a settings screen. Construction fills in localized texts,
 * then either removes the whole category when the auto_download_available resource is false, or
 * loads the stored choice and installs a click handler. A click that turns the box on schedules
 * the download job only when mobile-network downloads are allowed; otherwise the box is unchecked
 * again and a notice explains why. Turning it off cancels the job. In every case the box's final
 * state is written back under the key it was read from.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R.style
import com.velrotor.reader.base.network.DownloadJobService
import dk.velrotor.news_modules.FeatureFlags
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class AutoDownloadSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat,
) {
    /**
     * Both lookups return null when the screen has no preference with that key, so every later use
     * goes through safe calls or an early return.
     */
    private val category: CustomPreferenceCategory? =
        pref.findPreference("use_auto_download_category")
    private val useAutoDownloadPref: CheckBoxPreference? =
        pref.findPreference("com.velrotor.reader.use_auto_download")

    init {
        updateTexts()
        setupAutoDownload()
    }

    private fun updateTexts() {
        category?.title = resources.getString(R.string.auto_download_category_title)
        useAutoDownloadPref?.title = resources.getString(R.string.auto_download_title)
        useAutoDownloadPref?.summary = resources.getFormattedString(
            R.string.auto_download_summary,
            resources.getString(R.string.auto_download_summary_detail)
        )
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        // Without the category there is nothing to remove, and the checkbox is left without its
        // stored state or click handler.
        if (category == null) {
            return
        }

        if (!Application.getVR().getBoolean(R.bool.auto_download_available)) {
            settingPage.removePreference(category)
        } else {
            // The resource default only applies until the key has been written once.
            val default = resources.getBoolean(R.bool.auto_download_default)
            val isUseAutoDownload =
                sharedPreferences.getBoolean("com.velrotor.reader.use_auto_download", default)
            useAutoDownloadPref?.isChecked = isUseAutoDownload
            // A click listener is used because CheckBoxPreference has already toggled itself when
            // it fires, so isChecked holds the user's new choice.
            useAutoDownloadPref?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference -> onAutoDownloadChanged(preference) }
        }
    }

    private fun onAutoDownloadChanged(preference: Preference): Boolean {
        if (context != null) {
            if (useAutoDownloadPref?.isChecked == true) {
                // The mobile default is the inverse of the flag: with
                // mobile_download_disabled_by_default true and nothing stored, this reads false
                // and enabling is refused.
                val isUseMobileDownloads =
                    sharedPreferences.getBoolean(
                        "download_on_mobile_network",
                        !resources.getBoolean(FeatureFlags.mobile_download_disabled_by_default)
                    )
                if (isUseMobileDownloads){
                    DownloadJobService.scheduleAutoDownload(context)
                }else {
                    useAutoDownloadPref?.isChecked = false
                    val message = resources.getFormattedString(
                        R.string.auto_download_mobile_network_message,
                        resources.getString(R.string.download_on_mobile_network_label),
                        resources.getString(R.string.auto_download_title)
                    )
                    MaterialAlertDialogBuilder(context, style.MaterialDialogTheme)
                        .setTitle(R.string.dialog_notice_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .create()
                        .show()
                }
            } else {
                DownloadJobService.cancelAutoDownload(context)
            }
        }
        // Runs even when context is null, so the stored value follows the checkbox, including the
        // forced uncheck above.
        sharedPreferences.edit {
            putBoolean(
                "com.velrotor.reader.use_auto_download",
                useAutoDownloadPref?.isChecked as Boolean
            )
        }
        return false
    }
}

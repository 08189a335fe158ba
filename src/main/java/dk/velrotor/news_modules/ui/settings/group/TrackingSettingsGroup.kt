/*
 * Sets up the tracking section of a settings screen by labelling the category and its analytics
 * checkbox. When either hide flag in resources is true, it removes the whole category. Otherwise
 * it sets the checkbox from the stored tracking setting and listens for changes. Each change is
 * written to AppPrefs first and then applied to the trackers, so the stored flag and the running
 * trackers stay in step.
 */
package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.news_modules.StringKeys
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class TrackingSettingsGroup(private val resources: AppResources,private val settingPage: PreferenceScreen, pref: PreferenceFragmentCompat) {

    private val trackingCategory = pref.findPreference("tracking_category") as CustomPreferenceCategory?
    private val googleAnalyticsPreference: CustomCheckBoxPreference? =
        pref.findPreference("com.velrotor.reader.google_analytics_enabled") as CustomCheckBoxPreference?

    init {
        setPreferenceTexts()
        setupTrackingToggle()
    }

    private fun setPreferenceTexts() {

        trackingCategory?.setTitle(resources.getString(StringKeys.trackingCategoryTitle))
        googleAnalyticsPreference?.setTitle(resources.getString(StringKeys.googleAnalyticsTitle))
        googleAnalyticsPreference?.setSummary(resources.getString(StringKeys.googleAnalyticsSummary))
    }

    private fun setupTrackingToggle() {
        when {
            // Either hide_tracking_category or hide_tracking_settings being true removes the
            // entire category from settingPage, and no change listener is attached in that case.
            resources.getBoolean(R.bool.hide_tracking_category) || resources.getBoolean(R.bool.hide_tracking_settings) -> settingPage.removePreference(trackingCategory!!)
            else -> {
                val appPrefs = AppPrefs.Companion.getInstance()
                // The checked state is taken from AppPrefs each time the group is built.
                googleAnalyticsPreference?.setChecked(appPrefs.isTrackingEnabled())
                googleAnalyticsPreference?.setOnPreferenceChangeListener { preference, newValue ->
                    onTrackingToggled(appPrefs, preference, newValue)
                }
            }
        }
    }

    private fun onTrackingToggled(appPrefs: AppPrefs, pref: Preference?, value: Any?): Boolean {
        // value is the checkbox's proposed new state, cast directly to Boolean.
        val prefToggled = value as Boolean
        appPrefs.setTrackingEnabled(prefToggled)
        // Turning tracking off disables every tracker from TrackingUtilities and then calls
        // onTrackingDisabled. Turning it on initializes the trackers again with the checkbox's
        // context.
        if (!prefToggled) {
            for (tracker in TrackingUtilities.getTrackers()) {
                tracker.enableTracking(false)
            }
            TrackingUtilities.onTrackingDisabled()
        } else {
            googleAnalyticsPreference?.let { TrackingUtilities.initTrackers(it.context) }
        }
        // Returning true accepts the change, so the checkbox shows the new state.
        return true
    }
}

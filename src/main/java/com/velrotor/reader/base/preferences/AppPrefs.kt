/*
 * Typed access to the default preferences file. Tracking, consent and the mobile-download choice
 * are read and written by key. Both mobile-download defaults come from one resource flag, so until
 * the user chooses, the two settings are opposites.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R

/** App settings, kept in the default preferences file that the settings screen writes. */
class AppPrefs private constructor(private val context: Context) :
    Preferences(context, context.packageName + "_preferences") {

    var showOnboarding by prefsDelegate("show_onboarding", true)

    var onboardingVersionCode by prefsDelegate("onboarding_version_code", 0)

    fun isTrackingEnabled(): Boolean = getPreferences().getBoolean(TRACKING, false)

    fun setTrackingEnabled(enabled: Boolean) = getPreferences().edit().putBoolean(TRACKING, enabled).apply()

    fun setConsentFlowFinished(finished: Boolean) = getPreferences().edit().putBoolean(CONSENT_FLOW_FINISHED, finished).apply()

    /**
     * Follows the tracking setting; nothing is stored separately.
     */
    fun isPersonalizedAdsAllowed(): Boolean = isTrackingEnabled()

    /**
     * Defaults to true unless the resource disables mobile download by default.
     */
    fun alwaysDownloadOnMobileNetwork(): Boolean = getPreferences().getBoolean(DOWNLOAD_ON_MOBILE, !mobileDownloadDisabled())

    /** Whether a download on a mobile network may go ahead after the user confirms it in a dialog. */
    fun isMobileNetworkDownloadAllowed(): Boolean = getPreferences().getBoolean(SEE_MOBILE_DIALOG, mobileDownloadDisabled())

    /**
     * Both keys are written in one edit. always=true stores DOWNLOAD_ON_MOBILE true and
     * SEE_MOBILE_DIALOG false; false stores the reverse.
     */
    fun setAlwaysDownloadOnMobileNetwork(always: Boolean) =
        getPreferences().edit().putBoolean(DOWNLOAD_ON_MOBILE, always).putBoolean(SEE_MOBILE_DIALOG, !always).apply()

    private fun mobileDownloadDisabled() = context.resources.getBoolean(R.bool.mobile_download_disabled_by_default)

    companion object {
        private const val TRACKING = "com.velrotor.reader.google_analytics_enabled"
        private const val CONSENT_FLOW_FINISHED = "consent_flow_finished"
        private const val DOWNLOAD_ON_MOBILE = "download_on_mobile_network"
        private const val SEE_MOBILE_DIALOG = "see_mobile_network_dialog"

        @JvmStatic
        fun getInstance(): AppPrefs = AppPrefs(ContextHolder.instance.context)
    }
}

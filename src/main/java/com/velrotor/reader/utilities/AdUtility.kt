package com.velrotor.reader.utilities

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.UserConfig
import okhttp3.Request

/** The ads configuration of the selected kiosk titles: fetched from the ads server and kept for the ad modules. */
object AdUtility {

    const val ADS_CONFIG = "ads_config"

    /** The ads server's configuration URL. */
    @JvmStatic
    fun getAdsUrl(): String = URLHelper.prepareUrl(ContextHolder.instance.appResources.getString(R.string.ads_url))

    /** The configuration URL for the titles of the selected region. */
    @JvmStatic
    fun getAdsConfig(): String = getAdsUrl() + "?titles=" + UserConfig.defaultTitles().joinToString(",")

    /** Fetches the ads configuration at [config] and keeps it; the kept one stays when the fetch fails. */
    @JvmStatic
    fun loadAds(config: String) {
        try {
            OkHttpFactory.getClient().newCall(Request.Builder().url(config).build()).execute().use { response ->
                if (response.isSuccessful) ReaderPreferenceUtilities.setPreferencesString(ADS_CONFIG, response.body?.string())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

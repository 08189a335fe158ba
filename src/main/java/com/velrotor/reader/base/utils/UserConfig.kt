/*
 * Stores each kiosk tab's chosen region id in the private "user_config" preferences, keyed by tab
 * bar id, and resolves it against AppConfig's kiosk tabs that list regions. Nothing is cached:
 * each call rereads configuration and preferences.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * The user's choices within the configuration: the region picked in each kiosk tab (by tab bar id; the last region
 * until one is picked) and the titles that follow from it. A kiosk is named by its tab bar id.
 */
object UserConfig {

    private const val KIOSK_TYPE = "kiosk"

    private val preferences: SharedPreferences
        get() = ContextHolder.instance.context.getSharedPreferences("user_config", Context.MODE_PRIVATE)

    private fun kiosks(): List<TabbarItemConfiguration> =
        AppConfig.getInstance().tabbarConfiguration.tabbarItems.filter { it.type == KIOSK_TYPE && !it.region.isNullOrEmpty() }

    private fun selectedRegion(kiosk: String): RegionItemConfiguration? {
        val regions = kiosks().firstOrNull { it.tabbarId.toString() == kiosk }?.region ?: return null
        val selectedId = getSelectedRegionId(kiosk)
        // A stored id that matches no region, or no stored id at all, falls back to the last
        // region.
        return regions.firstOrNull { it.id == selectedId } ?: regions.last()
    }

    @JvmStatic
    fun getSelectedRegionId(tabbarId: String): Int? =
        if (preferences.contains(tabbarId)) preferences.getInt(tabbarId, 0) else null

    @JvmStatic
    fun setSelectedRegionId(regionId: Int, tabbarId: String) {
        preferences.edit().putInt(tabbarId, regionId).apply()
    }

    @JvmStatic
    fun getSelectedKiosk(): String = kiosks().firstOrNull()?.tabbarId.toString()

    @JvmStatic
    fun getKioskTitles(kiosk: String): Array<String> = selectedRegion(kiosk)?.listOfTitles.orEmpty().toTypedArray()

    @JvmStatic
    fun getExposeExternalBuyConfiguration(kiosk: String): ExposeExternalBuyConfiguration? = selectedRegion(kiosk)?.exposeExternalBuy

    @JvmStatic
    fun defaultTitles(): Array<String> = getKioskTitles(getSelectedKiosk())

    @JvmStatic
    fun allTitles(): Array<String> =
        kiosks().flatMap { kiosk -> kiosk.region!!.flatMap { it.listOfTitles.orEmpty() } }.distinct().toTypedArray()
}

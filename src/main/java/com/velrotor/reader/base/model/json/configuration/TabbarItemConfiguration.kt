/*
 * Holds one tab bar entry read from configuration JSON by a Moshi generated adapter; only type is
 * required, and show_in_menu becomes true when its key is absent.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * The JSON key regions maps to the property region; tabbarIcon and tabbarTitle stay mutable after
 * parsing.
 */
@JsonClass(generateAdapter = true)
data class TabbarItemConfiguration(
    @Json(name = "type")
    val type: String,

    @Json(name = "pages")
    val pages: List<PagesItemConfiguration>?,

    @Json(name = "regions")
    val region: List<RegionItemConfiguration>?,

    @Json(name = "modules")
    val modules: List<ModuleItemConfiguration>?,

    @Json(name = "infoButton")
    val infoButton: InfoButtonConfiguration?,

    @Json(name = "tabbar_icon")
    var tabbarIcon: String?,

    @Json(name = "tabbar_id")
    val tabbarId: Int?,

    @Json(name = "url")
    val url: String?,

    @Json(name = "tabbar_title")
    var tabbarTitle: String?,

    @Json(name = "show_in_menu")
    val show_in_menu: Boolean = true

    ): ExtraConfigurationItem()

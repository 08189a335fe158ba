/*
 * Wraps the list of tab bar items stored under the JSON key tabbar; the list is non-null, so it is
 * required.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabbarConfiguration(
        @Json(name = "tabbar")
        val tabbarItems: List<TabbarItemConfiguration>
) : ExtraConfigurationItem()

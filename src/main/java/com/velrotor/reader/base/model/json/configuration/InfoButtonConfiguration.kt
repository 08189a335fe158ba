/*
 * Carries an info button's nullable shortcutToTabbarType and icon as an ExtraConfigurationItem,
 * decoded by a Moshi-generated adapter.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoButtonConfiguration(@Json(name = "shortcutToTabbarType") val shortcutToTabbarType: String?,
                                   @Json(name = "icon") val icon: String?) : ExtraConfigurationItem()

/*
 * Moshi-readable settings with an optional link and webview URL, and a webview height that
 * defaults to 200 when not supplied; the extra map is inherited.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExposeExternalBuyConfiguration(@Json(name = "link") val link: String?,
                                          @Json(name = "webviewUrl") val webviewUrl: String?,
                                          @Json(name = "webviewHeight") val webviewHeight: Int = 200) : ExtraConfigurationItem()

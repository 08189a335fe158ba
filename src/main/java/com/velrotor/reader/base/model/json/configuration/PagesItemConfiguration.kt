/*
 * Describes a page: the JSON key title fills pageBarTitle, and modules holds entries decoded by
 * whatever adapter Moshi provides for ModuleItemConfiguration.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@JsonClass(generateAdapter = true)
data class PagesItemConfiguration(@Json(name = "title") val pageBarTitle: String?,
                                  @Json(name = "modules") val modules: List<ModuleItemConfiguration>?) : ExtraConfigurationItem()

/*
 * Holds ad module settings that Moshi reads through the @JsonClass annotation; every property is
 * nullable with no default, so a key that is absent or null yields null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DFPModuleConfiguration(
    @Json(name = "adHeight") val adHeight: Int?,
    @Json(name = "adUnitId") val adUnitId: String?,
    @Json(name = "adWidth") val adWidth: Int?,
    @Json(name = "issue") val issue: String?,
    @Json(name = "templateId") val templateId: String?,
    @Json(name = "titleKeys") val titleKeys: List<String>?,
    @Json(name = "titleValues") val titleValues: List<String>?
) : ModuleItemConfiguration()

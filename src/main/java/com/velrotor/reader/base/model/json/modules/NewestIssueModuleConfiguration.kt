/*
 * Declares a module configuration as immutable constructor properties. Each property is read from
 * the JSON key named in its @Json annotation by an adapter that Moshi generates because of the
 * @JsonClass flag.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generated adapters, an absent key takes the Kotlin default shown, such as limit 14 or
 * tagsCombinationMode "intersection". Nullable parameters without a default become null. Every
 * non-nullable parameter here has a default, so no key is required.
 */
@JsonClass(generateAdapter = true)
class NewestIssueModuleConfiguration(
        @Json(name = "backgroundImageSource") val backgroundImageSource: String?,
        @Json(name = "backgroundImageSourcePhone") val backgroundImageSourcePhone: String?,
        @Json(name = "backgroundImageSourceTabletLandscape") val backgroundImageSourceTabletLandscape: String?,
        @Json(name = "backgroundImageSourceTabletPortrait") val backgroundImageSourceTabletPortrait: String?,
        @Json(name = "dates") val dates: String = "",
        @Json(name = "enableBackgroundImage") val enableBackgroundImage: Boolean = false,
        @Json(name = "enableBackgroundBlur") val enableBackgroundBlur: Boolean = false,
        @Json(name = "enableNewBanner") val enableNewBanner: Boolean?,
        @Json(name = "limit") val limit: Int = 14,
        @Json(name = "matchTags") val matchTags: String = "all",
        @Json(name = "mode") val mode: String?,
        @Json(name = "moduleSubTitle") val moduleSubTitle: String?,
        @Json(name = "moduleSubTitleColor") val moduleSubTitleColor: String?,
        @Json(name = "moduleSubTitleSize") val moduleSubTitleSize: Int?,
        @Json(name = "showFirstSection") val showFirstSection: Boolean = false,
        @Json(name = "tags") val tags: String = "",
        @Json(name = "tagsCombinationMode") val tagsCombinationMode: String = "intersection",
        @Json(name = "titles") val titles: List<String>?): ModuleItemConfiguration()

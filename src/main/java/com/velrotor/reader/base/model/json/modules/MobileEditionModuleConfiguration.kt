/*
 * Holds an optional list of title strings, read from and written to the JSON key "titles" by a
 * Moshi-generated adapter.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MobileEditionModuleConfiguration (
        @Json(name = "titles") val titles: List<String>?
        ): ModuleItemConfiguration() {
}

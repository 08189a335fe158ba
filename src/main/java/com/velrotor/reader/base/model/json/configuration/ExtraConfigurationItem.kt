/*
 * Serializable base of configuration items, holding an optional map read from the "extra" key.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ExtraConfigurationItem : Serializable {

    @Json(name = "extra")
    var extra: Map<String, Any>? = null
}

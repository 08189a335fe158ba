/*
 * Serializable customer and catalog number pair, read from a provisional item's replaces list.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ProvisionalReplace(
    @Json(name = "customer") val customer: String,
    @Json(name = "catalog") val catalog: Int
) : Serializable

/*
 * Page number with its images. The highest-resolution pick compares area as Long, keeps the first
 * on ties and returns null when there are no images.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ProvisionalSectionFrontPage(
    @Json(name = "page_number") val pageNumber: Int,
    @Json(name = "images") val images: List<Image> = emptyList()
) : Serializable {

    fun findImageWithHighestResolution(): Image? = images.maxByOrNull { it.width.toLong() * it.height }
}

/*
 * Serializable JSON model of a provisional listing with a count and its items. Each
 * ProvisionalItem adds two mutable flags and derives cover images, a title without its date, and
 * dates formatted for the default locale.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

data class ProvisionalKt(
    @Json(name = "generated") val generated: String,
    @Json(name = "date") val date: String,
    @Json(name = "date_offset") val dateOffset: Int,
    @Json(name = "date_direction") val dateDirection: String,
    @Json(name = "count") val count: Int,
    @Json(name = "provisionals") val provisionalItems: List<ProvisionalItem>
) : Serializable {

    data class ProvisionalItem(
        @Json(name = "customer") val customer: String,
        @Json(name = "catalog") val catalog: Int,
        @Json(name = "folder_id") val folderId: Long,
        @Json(name = "spread_version") val spreadVersion: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "publication_date") val publicationDate: String,
        @Json(name = "available_from") val availableFrom: String?,
        @Json(name = "available_to") val availableTo: String?,
        @Json(name = "title") val title: String,
        @Json(name = "image_alternatives") val imageAlternatives: List<Image>?,
        @Json(name = "section_front_pages") val sectionFrontPages: List<ProvisionalSectionFrontPage>?,
        @Json(name = "priority") val priority: Int,
        @Json(name = "from_titles") val isFromTitles: Boolean,
        @Json(name = "payload") val payload: String?,
        @Json(name = "top_story") val topStory: Teaser?,
        @Json(name = "replaces") val replaceList: List<ProvisionalReplace>? = null
    ) : Serializable {

        var showNewBadge: Boolean = false
        /**
         * Computed once from replaceList at construction; changing the flag later leaves
         * replaceList untouched.
         */
        var canThisReplaceAnExistingCatalog: Boolean = !replaceList.isNullOrEmpty()

        val frontPages: List<ProvisionalSectionFrontPage> get() = sectionFrontPages.orEmpty()
        /**
         * Area is computed as Long to avoid Int overflow, since 50000 by 50000 is 2.5 billion.
         * Ties keep the first image, and a null or empty list gives null.
         */
        val largestFrontPage: Image? get() = imageAlternatives?.maxByOrNull { it.width.toLong() * it.height }
        val smallestFrontPage: Image? get() = imageAlternatives?.minByOrNull { it.width.toLong() * it.height }
        val coverImageUrl: String? get() = largestFrontPage?.url
        /**
         * Removes every occurrence of publicationDate, then trims spaces, hyphens and commas at
         * both ends, so "Name - " followed by the date becomes "Name".
         */
        val titleWithNoDate: String get() = title.replace(publicationDate, "").trim(' ', '-', ',')
        val formattedPublicationDate: String get() = formatDate(DateFormat.MEDIUM)
        val formattedPublicationDateDetailed: String get() = formatDate(DateFormat.FULL)

        /**
         * publicationDate is parsed as yyyy-MM-dd and printed in the default locale's DateFormat
         * style; any failure returns the raw string.
         */
        private fun formatDate(style: Int): String =
            runCatching { DateFormat.getDateInstance(style).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(publicationDate)!!) }
                .getOrDefault(publicationDate)
    }
}

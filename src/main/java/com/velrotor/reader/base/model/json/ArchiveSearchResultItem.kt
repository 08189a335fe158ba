/*
 * Describes one archive search hit, a single page of a catalog with its text and image snippets
 * and a teaser image. It exposes that hit through SearchResult, computing catalogNumber and date
 * from the raw JSON strings on every read.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.SearchResult

@JsonClass(generateAdapter = true)
class ArchiveSearchResultItem(
    @param:Json(name = "customer") override val customer: String,
    @param:Json(name = "catalog") val catalog: String,
    @param:Json(name = "folder_id") val folderId: String,
    @param:Json(name = "publication_date") val publicationDate: String,
    @param:Json(name = "title") val title: String,
    @param:Json(name = "page") override val page: Int,
    @param:Json(name = "page_teaser_image_url") val pageTeaserImageUrl: String,
    @param:Json(name = "text_snippets") val textSnippets: List<String>,
    @param:Json(name = "image_snippet_urls") val imageSnippetUrls: List<String>,
    @param:Json(name = "preferred_snippet_type") val preferredSnippetType: String
): SearchResult {

    /**
     * Parses the catalog string on each access, so a non-numeric value such as "A12" throws
     * NumberFormatException instead of giving a default.
     */
    override val catalogNumber: Int
        get() = catalog.toInt()

    /**
     * Passes the publication date string through unchanged, with no parsing or reformatting.
     */
    override val date: String
        get() = publicationDate
}

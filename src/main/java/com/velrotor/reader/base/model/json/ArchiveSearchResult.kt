/*
 * Holds one page of archive search results as read from JSON: the paging fields offset, limit and
 * next_offset, the caps on snippets and results, and the list of result items. Only nextOffset may
 * be null.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveSearchResult (
    @param:Json(name = "offset") val offset: Int,
    @param:Json(name = "limit") val limit: Int,
    @param:Json(name = "max_snippets") val maxSnippets: Int,
    @param:Json(name = "text_snippet_length") val textSnippetLength: Int,
    @param:Json(name = "max_results") val maxResults: Int,
    @param:Json(name = "next_offset") val nextOffset: Int?,
    @param:Json(name = "results") val searchResults: List<ArchiveSearchResultItem>
)

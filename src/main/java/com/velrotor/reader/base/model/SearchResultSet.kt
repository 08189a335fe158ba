/*
 * Describes a Serializable set of search results paired with its query text.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

interface SearchResultSet : Serializable {

    val query: String

    val results: List<SearchResult>
}

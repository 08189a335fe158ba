package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

/**
 * Immutable pairing of a search query with its result list.
 */
class ModuleSearchResultSet(override val query: String, override val results: List<SearchResult>) : SearchResultSet

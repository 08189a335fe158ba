package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

class ModuleSearchResultSet(override val searchQuery: String, override val results: List<SearchResult>) : SearchResultSet

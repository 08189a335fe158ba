package dk.velrotor.search

/** The texts of the search results. */
object SearchKeys {
    val publication_date_format = R.string.search_publication_date_format
}

object SearchModuleConstants {
    /** A search result's row. */
    val item_layout = R.layout.module_search_result
}

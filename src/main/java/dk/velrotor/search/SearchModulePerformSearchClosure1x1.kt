/*
 * A suspend function object that applies one finished archive search page. It feeds the results to
 * the module's adapter, which appends them, or clears the adapter when the list is empty. It then
 * updates the count shown on the holder, records the paging state on the module and sends a
 * tracking event.
 */
package dk.velrotor.search

import com.velrotor.reader.base.model.json.ArchiveSearchResult
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import kotlinx.coroutines.CoroutineScope

// Applies a finished archive search to the module and tracks it
internal class SearchModulePerformSearchClosure1x1(
    private val module: SearchModule,
    private val searchResult: ArchiveSearchResult,
    private val holder: SearchModuleViewHolder,
    private val results: Int,
    private val query: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.searchResultAdapter.updateResults(searchResult.searchResults)
        module.updateResultCount(holder, results)
        // When there is no next offset, only hasNextPage changes, and nextPage keeps whatever
        // value it had before.
        if (searchResult.nextOffset != null) {
            module.hasNextPage = true
            module.nextPage = searchResult.nextOffset!!
        } else {
            module.hasNextPage = false
        }
        // Tracks the size of this page's results, not the results count passed in.
        TrackingUtilities.trackSearch(null, query, AbstractTracker.Action.Current, searchResult.searchResults.size)
    }
}

package dk.velrotor.search

import android.app.SearchManager
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Full-text search of the archive: a search field, the result count and the results page by page; a hit opens its edition. */
class SearchModule(
    private val appResources: AppResources,
    private val contentApi: ContentApi,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SearchModuleViewHolder, SearchModuleConfiguration>(), SearchResultAdapter.SearchResultListener {

    val searchResultAdapter = SearchResultAdapter(this)
    var hasNextPage = false
    var nextPage = 0
    private var query = ""
    private var holder: SearchModuleViewHolder? = null

    override fun getViewType() = 12

    override suspend fun loadContent() = enableSwipe()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchModuleViewHolder {
        val holder = SearchModuleViewHolder(inflater.inflate(R.layout.module_search, parent, false))
        this.holder = holder
        holder.recyclerView?.layoutManager = LinearLayoutManager(parent.context)
        holder.recyclerView?.adapter = searchResultAdapter
        holder.recyclerView?.attachScrollEndListener { loadNextPage(holder) }
        holder.secondaryButton?.setOnClickListener { loadNextPage(holder) }
        holder.primaryButton?.setOnClickListener { search(holder, holder.searchView?.query.toString()) }
        holder.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String): Boolean {
                search(holder, text)
                return true
            }

            override fun onQueryTextChange(text: String) = false
        })
        // The search the screen was opened for (ACTION_SEARCH, as a search deep link sends it) runs once.
        moduleContainer?.activity?.intent?.takeIf { it.action == Intent.ACTION_SEARCH }?.let { intent ->
            intent.action = null
            holder.searchView?.setQuery(intent.getStringExtra(SearchManager.QUERY), true)
        }
        return holder
    }

    override fun bindViewHolder(holder: SearchModuleViewHolder, position: Int) {
        CheckModuleTitle().check(moduleConfiguration.moduleTitle, holder.titleView)
    }

    /** A new search: the results so far are cleared, then the first page loads. */
    private fun search(holder: SearchModuleViewHolder, text: String) {
        query = text.trim()
        searchResultAdapter.updateResults(emptyList())
        performSearch(holder, 0)
    }

    private fun loadNextPage(holder: SearchModuleViewHolder) {
        if (hasNextPage) {
            hasNextPage = false
            performSearch(holder, nextPage)
        }
    }

    private fun performSearch(holder: SearchModuleViewHolder, offset: Int) {
        val titles = regionConfiguration?.listOfTitles.orEmpty() + moduleConfiguration.extraTitlesToSearch.orEmpty()
        val text = query
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val result = try {
                contentApi.searchArchive(titles.joinToString(","), text, offset, PAGE_SIZE)
            } catch (e: Exception) {
                Logging.error(this@SearchModule, "Archive search failed: ${e.message}")
                return@launch
            }
            withContext(Dispatchers.Main, SearchModulePerformSearchClosure1x1(this@SearchModule, result, holder, result.maxResults, text))
        }
    }

    /** Shows the number of hits; the footer (next page) shows while more hits than shown are left. */
    fun updateResultCount(holder: SearchModuleViewHolder, results: Int) {
        holder.countView?.text = appResources.getQuantityString(R.plurals.search_results_count, results, results)
        holder.contentLayout?.visibility = View.VISIBLE
        holder.footerView?.visibility = if (searchResultAdapter.itemCount < results) View.VISIBLE else View.GONE
    }

    override fun onResultsChanged(search_results: List<SearchResult>) {
        val hit = search_results.first()
        fragmentLifecycleScope.launch {
            showLoading()
            openCatalogHelper.openCustomerCatalogOrDownload(hit.customer, hit.catalogNumber, dialogHelper, hit.page, null,
                ModuleSearchResultSet(query, search_results), PublicationTrackingSource.Archive)
            hideLoading()
        }
    }

    override fun onResultsCleared() {
        hasNextPage = false
        nextPage = 0
        holder?.contentLayout?.visibility = View.GONE
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}

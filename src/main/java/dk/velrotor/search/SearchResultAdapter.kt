/*
 * Lists archive search results that build up across pages. updateResults appends a page, or clears
 * everything and tells the listener when it gets an empty list. Each row shows the title, the
 * first text snippet rendered from HTML, and the date parsed as yyyy-MM-dd and shown in the format
 * from the resources. A click sends every loaded result with the clicked item's customer and
 * catalog to the listener.
 */
package dk.velrotor.search

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem
import java.text.SimpleDateFormat
import java.util.Locale

class SearchResultAdapter(private val listener: SearchResultListener?
) :
    RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {

    private var items: MutableList<ArchiveSearchResultItem> = mutableListOf()
    /**
     * With loaded items (A,1), (A,2) and (A,1) as customer and catalog, clicking the first sends
     * the first and third items in adapter order, the clicked item included.
     */
    private fun onResultClick(searchResult: ArchiveSearchResultItem, view: View) {
        val list = arrayListOf<ArchiveSearchResultItem>()

        items.forEach {
            if (it.customer == searchResult.customer && it.catalog == searchResult.catalog) {
                list.add(it)
            }
        }

        // The ArchiveSearchResultItem list is passed as a List<SearchResult>.
        listener?.onResultsChanged(search_results = list)
    }

    // This is the `bind` method
    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val item = items[position]

        holder.titleView?.text = item.title
        // Only the first snippet is shown, and when there is none the subtitle is left untouched.
        item.textSnippets.firstOrNull()?.let { snippet ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.subtitleView?.text = Html.fromHtml(snippet, Html.FROM_HTML_MODE_LEGACY)
            } else {
                holder.subtitleView?.text = Html.fromHtml(snippet)
            }
        }

        // Parse the date string
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(item.publicationDate)

        // Format the date in a new format
        val formatter = SimpleDateFormat(ContextHolder.instance.appResources.getString(SearchKeys.publication_date_format), Locale.getDefault())
        // A publicationDate that is not in yyyy-MM-dd form makes the parse above throw
        // ParseException, so the bind fails.
        val publishedDate = formatter.format(date)
        holder.dateView?.text = publishedDate

        // The listener is replaced on every bind, so it always captures the item now at this
        // position.
        holder.clickableView?.setOnClickListener { onResultClick(item, it) }
    }


    // This is the `getItemCount` method
    override fun getItemCount() = items.size

    // This is the `onCreateViewHolder` method
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        // There is only one view type, so viewType is not used to pick a layout.
        val view = LayoutInflater.from(parent.context).inflate(SearchModuleConstants.item_layout, parent, false)
        return SearchResultViewHolder(view)
    }

    interface SearchResultListener {
        fun onResultsChanged(search_results: List<SearchResult>)
        fun onResultsCleared();
    }

    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val titleView: TextView? = view.findViewById<View>(R.id.title_view) as? TextView
        val subtitleView: TextView? = view.findViewById<View>(R.id.subtitle_view) as? TextView
        val dateView: TextView? = view.findViewById<View>(R.id.date_view) as? TextView
        val clickableView: View? = view.findViewById<View>(R.id.clickable_view) as? View
    }


    // Appends new results; an empty list clears the adapter
    fun updateResults(newarchiveSearchResultItemsList: List<ArchiveSearchResultItem>) {
        // An empty page also wipes every earlier page, not just the current one.
        if (newarchiveSearchResultItemsList.isEmpty()) {
            items.clear()   // Ensures that the search fields clear if we get an empty result

            // ** Clear search fields **
            listener?.onResultsCleared();
        } else {
            // The plus operator builds a new list, so 20 loaded items plus a page of 10 give a new
            // 30-item list that replaces the old reference.
            items = (items + newarchiveSearchResultItemsList) as MutableList<ArchiveSearchResultItem>
        }

        // Both appending and clearing rebind every visible row.
        notifyDataSetChanged()
    }
}

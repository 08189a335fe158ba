/*
 * Holds the views of a search module: the search field, the title, the result count, the result
 * list, the content area, two buttons and the footer. Each lookup uses a safe cast, so an id that
 * is missing or of the wrong type gives null instead of failing. Callers must therefore null-check
 * every field before use.
 */
package dk.velrotor.search

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.modules.ModuleViewHolder

class SearchModuleViewHolder(view: View) : ModuleViewHolder(view) {
    /**
     * Returns the constructor's view, which is stored below in rootView.
     */
    override val view get() = rootView

    val searchView: SearchView? = view.findViewById<View>(R.id.searchView) as? SearchView
    val titleView: TextView? = view.findViewById<View>(R.id.minimized_search_title) as? TextView
    val countView: TextView? = view.findViewById<View>(R.id.search_results_count) as? TextView
    val recyclerView: RecyclerView? =  view.findViewById<View>(R.id.search_module_recyclerview) as? RecyclerView
    val contentLayout: ConstraintLayout? = view.findViewById<View>(R.id.module_search_content_layout) as? ConstraintLayout
    private val rootView: View = view
    val primaryButton: MaterialButton? = view.findViewById<View>(R.id.goto_search_page_results) as? MaterialButton
    val secondaryButton: MaterialButton? = view.findViewById<View>(R.id.next_page) as? MaterialButton
    val footerView: View? = view.findViewById<View>(R.id.module_search_footer) as? View
}

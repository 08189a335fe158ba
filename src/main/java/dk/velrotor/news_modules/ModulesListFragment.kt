/*
 * Shows a list of modules in a fragment and hands its views to HiltVLModuleContainer through the
 * overridden getRecyclerView, getRefreshLayout and onLoadingIndicatorChanged. newInstance stores
 * the module list, the parent tabbar item and an optional region in the arguments under string
 * keys. onCreateView inflates the layout and binds the views, and onDestroyView clears the list
 * and refresh references again.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 *  On layouts, modules_list_fragment is used for the fragment.
 *  The fragment displays the modules of the given configuration.
 */
class ModulesListFragment : HiltVLModuleContainer() {
    /**
     * These references are null before onCreateView and after onDestroyView, so the getters can
     * return null.
     */
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var progressBar: ProgressBar? = null
    companion object {
        /**
         * The module list and the region may be null and are stored that way; the parent
         * configuration is always present.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, regionItemConfiguration: RegionItemConfiguration?, parentConfiguration: TabbarItemConfiguration) = ModulesListFragment().apply {
            arguments = bundleOf(
                    "configuration.key" to modulesConfiguration,
                    "parent.configuration.key" to parentConfiguration,
                    "region_item.configuration.key" to regionItemConfiguration
            )
        }
    }


    /**
     * visibility is a View visibility constant, and it is dropped without effect when the layout
     * has no progress bar.
     */
    override fun onLoadingIndicatorChanged(visibility: Int) {
        progressBar?.visibility = visibility
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return swipeRefreshLayout
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.modules_list_fragment, container, false)
        // The progress bar may be missing from the layout, so it is checked for null later.
        progressBar = view.findViewById<View>(R.id.progress_bar) as? ProgressBar
        // Using as? followed by !! means a missing or wrongly typed recycler_view throws a
        // NullPointerException here rather than a ClassCastException; fixed size tells the
        // RecyclerView that content changes do not resize it.
        recyclerView = (view.findViewById<View>(R.id.recycler_view) as? RecyclerView)!!.apply {
            setHasFixedSize(true)
        }
        swipeRefreshLayout = (view.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)!!
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the references lets the old view hierarchy be collected while the fragment
        // instance lives on.
        recyclerView = null
        swipeRefreshLayout = null
    }
}

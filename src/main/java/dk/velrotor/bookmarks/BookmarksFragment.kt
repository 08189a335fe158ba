/*
 * Shows the user's bookmarked articles in a list whose column count depends on the device and its
 * orientation. Bookmarks come from a flow in BookmarksViewModel, and each emission replaces the
 * whole adapter list on the main thread. The fragment acts as the adapter's BookmarkInterface, so
 * scrolling, the empty-state view and article navigation are driven by the adapter's callbacks.
 * The navigator field must be assigned from outside before any article is opened. Removals the
 * adapter has not yet committed are flushed in onDetach.
 */
package dk.velrotor.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarksFragment : BookmarksFragmentBase(), BookmarksItemsAdapter.BookmarkInterface {
    lateinit var adapter: BookmarksItemsAdapter
    lateinit var navigator: Navigator
    lateinit var recyclerView: RecyclerView
    lateinit var bookmarksViewModel: BookmarksViewModel
    private var progressBar: ProgressBar? = null
    /**
     * Stays 2 if the init block below throws before assigning it.
     */
    private var spanCount = 2

    init {
        // Runs at construction, before any view exists, so the module's resources are ready when
        // onCreateView reads its strings.
        ContextHolder.instance.appResources.preload(BookmarksInitResources.moduleResource)
        try {
            if (Screen.isTablet()) {
                // Two columns in portrait, three in landscape
                spanCount = if (ContextHolder.instance.context.resources.configuration.orientation == 1) 2 else 3
            } else {
                spanCount = 1
            }
        } catch (e: Exception) {
            Logging.error(this,"Error at init Bookmarks module")
        }
    }

    override fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun setNoBookmarksVisible(visible: Boolean) {
        // Looks the container up through view on every call, so the call does nothing while the
        // fragment has no view.
        val noBookmarksContainer = view?.findViewById<ConstraintLayout>(BookmarksViewIds.noBookmarksContainer)
        if (visible) {
            noBookmarksContainer?.visibility = View.VISIBLE
        } else {
            noBookmarksContainer?.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(BookmarksIdsSecondary.first, container, false)
        recyclerView = root.findViewById(BookmarksViewIds.recyclerView)
        progressBar = root.findViewById(BookmarksViewIds.progressBar)
        val toolbar = root.findViewById<MaterialToolbar>(BookmarksViewIds.toolbar)
        toolbar.title = ContextHolder.instance.appResources.getString(BookmarksStrings.toolbarTitle)
        val noBookmarksContainer: ConstraintLayout? = root.findViewById(BookmarksViewIds.noBookmarksContainer)

        root.findViewById<TextView>(BookmarksViewIds.noBookmarksText).text =
            ContextHolder.instance.appResources.getString(BookmarksStrings.noBookmarksMessage)

        // Scoped to this fragment, so the same view model survives view re-creation.
        bookmarksViewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)

        // Temporary manager; onViewCreated swaps it for a grid with spanCount columns.
        val layoutManager = LinearLayoutManager(context)
        adapter = BookmarksItemsAdapter(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            bookmarksViewModel.getBookmarksFromDb().collect {
                withContext(Dispatchers.Main) {
                    // Passes the adapter its own mutable copy, because the adapter removes and
                    // reinserts items in place.
                    adapter.setArticles(it.toMutableList())
                    progressBar?.visibility = View.GONE
                    if (it.isEmpty()) {
                        progressBar?.visibility = View.GONE
                        noBookmarksContainer?.visibility = View.VISIBLE
                    }
                }
            }
        }
        return root
    }

    override fun onDetach() {
        // Commits pending removals whose undo snackbar has not timed out, so they are not lost
        // when the fragment goes away.
        adapter.executeDeletion()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }

    override fun openArticle(article: Article, mBookmarkedArticles: List<Article>) {
        // Throws if navigator was never assigned, because it is lateinit.
        navigator.navigateToArticle(article, mBookmarkedArticles)
    }

    companion object {

        fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ): BookmarksFragment {
            val fragment = BookmarksFragment()
            // Whatever reads these arguments must use the same two keys.
            fragment.arguments = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
            return fragment
        }
    }
}

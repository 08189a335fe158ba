/*
 * Shows the items of one feed, whose URL arrives through fragment arguments set by newInstance, as
 * pages of a ViewPager with optional tabs. onCreateView inflates the layout and attaches a
 * CategoryPagerAdapter. It then collects item lists from LiveFeedViewModel on the IO dispatcher
 * and switches to the main thread for every view change. A non-empty list hides the progress bar,
 * fills the adapter, and shows tabs only when the adapter reports more than one page; an empty
 * list hides the tabs.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import dk.velrotor.live_feed.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveFeedFragment : LiveFeedBaseFragment() {
    private var pagerAdapter: CategoryPagerAdapter? = null
    private lateinit var viewPager: ViewPager
    private lateinit var appbar: MaterialToolbar
    private lateinit var liveFeedViewModel: LiveFeedViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_live_feed, container, false)

        var progressBar = view.findViewById<ProgressBar>(R.id.live_feed_progress_bar)
        var tabLayout = view.findViewById<TabLayout>(R.id.live_feed_tab_layout)
        // Both this and appbar are looked up from the same appbar id, so they refer to one view.
        var toolbar: Toolbar = view.findViewById<MaterialToolbar>(R.id.appbar)
        viewPager = view.findViewById(R.id.live_feed_view_pager)
        appbar = view.findViewById(R.id.appbar)

        this.pagerAdapter = CategoryPagerAdapter(childFragmentManager)
        // Null when no arguments were set, in which case the coroutine below does nothing and no
        // items load.
        val url: String? = arguments?.getString(KEY_URL)

        progressBar.visibility = View.VISIBLE
        viewPager.adapter = pagerAdapter

        toolbar.title = resources.getString(R.string.live_feed_title)

        liveFeedViewModel = ViewModelProvider(this).get(LiveFeedViewModel::class.java)

        // Collection is tied to the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            url?.let {
                val rssItemsFlow = liveFeedViewModel.getRssItems(it)
                rssItemsFlow.collect { rssItems ->
                    if (rssItems.size > 0) {
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.GONE
                            pagerAdapter?.setItems(rssItems)
                            pagerAdapter?.let {
                                // For example, one page leaves the tab strip hidden, while two or
                                // more pages link it to the pager.
                                if (it.getCount() > 1) {
                                    tabLayout.visibility = View.VISIBLE
                                    tabLayout.setupWithViewPager(viewPager)
                                } else {
                                    appbar.invalidate()
                                    tabLayout.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        // An empty list only hides the tabs; the progress bar's visibility is left
                        // unchanged.
                        withContext(Dispatchers.Main) {
                            appbar.invalidate()
                            tabLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }

        return view
    }

    companion object {
        private const val KEY_URL = "com.velrotor.reader.url.livefeed"

        fun newInstance(url: String): LiveFeedFragment {
            val fragment = LiveFeedFragment()
            fragment.arguments = bundleOf(KEY_URL to url)
            return fragment
        }
    }
}

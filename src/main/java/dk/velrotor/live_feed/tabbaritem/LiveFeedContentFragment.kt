/*
 * Lists RSS items passed through the fragment arguments and opens the one that is tapped.
 * newInstance stores the items under the "items" key. onCreateView reads them back into a
 * LiveFeedAdapter, shown as two staggered columns on tablets and as a single list otherwise. A tap
 * on an item calls onItemClick, which gathers the items in the same category and hands them to
 * LiveFeedHelper.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import dk.velrotor.live_feed.ConfigKey
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class LiveFeedContentFragment : LiveFeedContentBaseFragment(), LiveFeedAdapter.Interaction {

    private var items: List<FullRSS> = listOf<FullRSS>()
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    /**
     * Assigned again on every click. No value exists before the first onItemClick.
     */
    private lateinit var liveFeedHelper : LiveFeedHelper
    @Inject
    lateinit var navigator: Navigator
    private val selectedItems: MutableList<FullRSS> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var liveFeedContentView = inflater.inflate(R.layout.fragment_live_feed_content,container,false)
        val recyclerView: RecyclerView? = liveFeedContentView.findViewById(R.id.recyclerView)

        // Relies on the arguments set by newInstance, and the !! throws without them. The cast is
        // unchecked, so the element type is not verified.
        items = arguments!!.getSerializable("items") as List<FullRSS>

        val adapter =  LiveFeedAdapter(this@LiveFeedContentFragment)

        recyclerView?.adapter = adapter
        if (appResources.isTablet()) {
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }
        adapter.submitList(items)

        return liveFeedContentView
    }

    override fun onItemClick(position: Int, item: FullRSS) {
        // Clearing first stops a later tap from keeping items of an earlier category.
        selectedItems.clear()
        for(selectedItem in items){
            if(selectedItem.category == item.category){
                selectedItems.add(selectedItem)
            }
        }
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)
        // The config flag decides the path: either the item is validated inside a coroutine tied
        // to the fragment's lifecycle, or it is opened directly.
        if (ContextHolder.instance.appResources.getBoolean(ConfigKey.liveFeed)) {
            lifecycleScope.launch{
                // The index is taken within the category subset. For example, with categories A,
                // B, A, A and a tap on the third item, selectedItems holds three A items and the
                // index is 1.
                liveFeedHelper.validateLiveFeedItem(item, selectedItems.indexOf(item), false, "RSS Menu",selectedItems)
            }
        } else {
            liveFeedHelper.openItem(item, selectedItems.indexOf(item), false, false, "RSS Menu",selectedItems)
        }
    }

    companion object{

        fun newInstance(rssItems: ArrayList<FullRSS>): LiveFeedContentFragment {
            val args = Bundle().apply {
                putSerializable("items",rssItems)
            }
            return LiveFeedContentFragment().apply {
                arguments = args
            }
        }

    }

}

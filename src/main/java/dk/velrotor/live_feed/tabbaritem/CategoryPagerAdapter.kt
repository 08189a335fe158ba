/*
 * Splits a list of feed items into pager tabs, each backed by a content fragment. setItems clears
 * all state and collects the distinct categories in first-seen order. It then builds either an
 * "all" tab followed by one tab per non-empty category, or a single untitled tab holding every
 * item. The pager reads tabTitles and pageLists through getCount, getPageTitle and getItem, and
 * notifyDataSetChanged makes it rebuild its pages.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.ConfigKey
import dk.velrotor.live_feed.StringIds

class CategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    private val items = arrayListOf<FullRSS>()
    private val categories = arrayListOf<String>()

    /**
     * tabTitles and pageLists are parallel: index i of one belongs to index i of the other, so
     * they are always appended together.
     */
    private val tabTitles = arrayListOf<String>()
    private val pageLists = arrayListOf<List<FullRSS>>()

    private fun addCategoryPages(
        list: List<FullRSS>,
        categoryNames: List<String>
    ) {
        val allCategory = ContextHolder.instance.appResources.getString(StringIds.live_feed_all_categories)
        tabTitles.add(allCategory)
        pageLists.add(list)

        // For items with categories A, B, A, the tabs become [all (3 items), A (2 items), B (1
        // item)].
        categoryNames.forEach { category ->
            val filteredCategories =
                list.filterTo(arrayListOf()) { category == it.category }
            // Categories with no matching item get no tab, so no tab is ever empty.
            if (filteredCategories.isNotEmpty()) {
                tabTitles.add(category)
                pageLists.add(filteredCategories)
            }
        }
    }

    private fun hasMultipleCategories(): Boolean {
        // Both the config flag and at least two distinct categories are required, so a
        // single-category feed shows one untitled tab.
        if (ContextHolder.instance.appResources.getBoolean(ConfigKey.live_feed_show_categories) && categories.size > 1) {
            return true
        }
        return false
    }

    override fun getCount() = pageLists.size

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        val list = pageLists[position]
        // Every stored list is an ArrayList, because they come from items or from
        // filterTo(arrayListOf()), so the cast holds.
        return LiveFeedContentFragment.newInstance(list as ArrayList<FullRSS>)
    }

    fun setItems(newliveNewsList: List<FullRSS>) {
        items.clear()
        items.addAll(newliveNewsList)
        categories.clear()
        tabTitles.clear()
        pageLists.clear()

        if (items.size > 0) {
            // Keeps each category once, in the order it first appears.
            for (rss in items) {
                val categoryItem = rss.category
                if (!categories.contains(categoryItem)) {
                    categories.add(rss.category)
                }
            }
        }

        if (hasMultipleCategories()) {
            addCategoryPages(items, categories)
        } else {
            // An empty feed still gets one tab, so getCount is at least 1 after setItems.
            tabTitles.add("")
            pageLists.add(items)
        }

        notifyDataSetChanged()
    }
}

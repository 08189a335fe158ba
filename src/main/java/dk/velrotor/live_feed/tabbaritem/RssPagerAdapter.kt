/*
 * Supplies one detail page per feed item in list order, titling each page with the item's
 * category.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.model.FullRSS

class RssPagerAdapter(
    fm: FragmentManager,
    private val rssList: List<FullRSS>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = rssList.size

    override fun getPageTitle(position: Int): CharSequence {
        return rssList[position].category
    }

    override fun getItem(position: Int): Fragment {
        // Each page gets a fresh fragment carrying its item.
        return LiveFeedDetailFragment.newInstance(rssList[position])
    }
}

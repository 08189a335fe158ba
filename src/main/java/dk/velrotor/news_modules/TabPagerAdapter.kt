/*
 * Supplies ViewPager2 with one ModulesListFragment per configured page. Each fragment is built
 * from that page's modules plus the region and tabbar configuration that all pages share.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class TabPagerAdapter(
        fa: FragmentManager,
        lc: Lifecycle,
        private val pages: List<PagesItemConfiguration>,
        private val regionItemConfiguration: RegionItemConfiguration?,
        private val tabbarItemConfiguration: TabbarItemConfiguration
) : FragmentStateAdapter(fa, lc) {

    /**
     * Fragments are created on demand by position, which getItemCount bounds to 0 through
     * pages.size - 1.
     */
    override fun createFragment(position: Int): Fragment {
        return ModulesListFragment.newInstance(pages[position].modules, regionItemConfiguration, tabbarItemConfiguration)
    }

    override fun getItemCount(): Int {
        return pages.size
    }
}

/*
 * Opens the live feed tab: a click builds a LiveFeedFragment from the item's url, and the deeplink
 * map is ignored.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment

class LiveFeedModuleContainer : TabbarItem.ModuleContainer() {
    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        // The !! throws if the configuration has no url.
        return LiveFeedFragment.newInstance(tabbarItemConfiguration.url!!)
    }
}

/*
 * Answers a tab click with a DeeplinkListFragment built only from the deeplink map. The tab
 * configuration is accepted for the shared signature but never read.
 */
package tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import deeplinklist.DeeplinkListFragment

class DeeplinkListTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return DeeplinkListFragment.newInstance(deeplinkMap)
    }

}

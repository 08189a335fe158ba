/*
 * Answers a tab click with a DemoFragment given the configured modules and the whole tab
 * configuration. The deeplink map is not passed on.
 */
package tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.demo.DemoFragment

class DemoTabbarItem : TabbarItem.ModuleContainer() {
    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        return DemoFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }
}

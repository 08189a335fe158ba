/*
 * Answers an archive tab click with a ModuleRecyclerFragment built from the configured modules and
 * the whole tab configuration. The deeplink map is ignored.
 */
package tabbar

import androidx.fragment.app.Fragment
import app.webmodule.ModuleRecyclerFragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class ArchiveTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        return ModuleRecyclerFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}

/*
 * Chooses the fragment for a modules tab from its configuration. It returns a
 * ModulesPagesContainer when pages are configured, and otherwise a ModulesListFragment over the
 * modules list.
 */
package tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModulesListFragment
import dk.velrotor.news_modules.ModulesPagesContainer

class ModulesTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        val fragment: BaseFragment
        // Any non-null pages value, even an empty one, picks the pager container. In that case the
        // modules list is not passed directly.
        if (tabbarItemConfiguration.pages != null) {
            fragment = ModulesPagesContainer.newInstance(tabbarItemConfiguration)
        } else {
            fragment = ModulesListFragment.newInstance(
                tabbarItemConfiguration.modules,
                tabbarItemConfiguration.region?.firstOrNull(),
                tabbarItemConfiguration
            )
        }
        return fragment
    }

}

/*
 * Answers a tab click with an InfoTabBarFragment for a URL. The URL is the configuration's url
 * when set, otherwise the info_url string from the VR resources.
 */
package tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.InfoTabBarFragment

class InfoTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        var url = Application.getVR().getString(R.string.info_url)
        // Only null falls back to the default, so an empty url string is passed through as is.
        if (tabbarItemConfiguration.url != null) {
            url = tabbarItemConfiguration.url!!
        }
        return InfoTabBarFragment.newInstance(url)
    }

}

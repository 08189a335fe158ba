/*
 * Answers a debug settings tab click with a plain explicit intent for DebugSettingsActivity, built
 * from the shared application context. No extras or flags are added.
 */
package tabbar

import android.content.Intent
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class DebugSettingsTabbarItem : TabbarItem.External() {
    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        return Intent(ContextHolder.instance.context, DebugSettingsActivity::class.java)
    }

}

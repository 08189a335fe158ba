/*
 * Answers a tab click with an intent that reopens UniverseActivity with a showConsentDialog extra
 * set to true, rather than showing a fragment in place.
 */
package tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class ConsentDialogTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val mIntent = Intent(ContextHolder.instance.context, UniverseActivity::class.java)
        mIntent.putExtra("showConsentDialog", true)
        // With SINGLE_TOP, the intent goes to a UniverseActivity already at the top instead of
        // stacking a second copy.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return mIntent
    }
}

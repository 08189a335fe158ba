/*
 * Answers a login/buy tab click with an explicit intent for LoginBuyActivity. TabbarItemHandler
 * never asks for this intent when the type is "loginbuy" and a username is stored.
 */
package tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.LoginBuyActivity

class LoginBuyTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val intent = Intent(ContextHolder.instance.context, LoginBuyActivity::class.java)
        return intent
    }
}

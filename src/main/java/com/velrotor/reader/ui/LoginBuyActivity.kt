/*
 * Shows sign-in options as tabs: provider login, subscription number, voucher and buying. The buy
 * tab is left out when the intent's SUPPORTS_BUY extra is false. Each tab is a title paired with a
 * fragment factory, and selecting a tab replaces the container's fragment with a fresh one from
 * its factory.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The login/buy tab: the registered provider's login, the subscription number, a voucher and, unless the opener says
 * buying is not supported (extra `com.velrotor.areader.kiosk.supports_buy`), the in-app products.
 */
@AndroidEntryPoint
class LoginBuyActivity : Hilt_LoginBuyActivity() {

    /**
     * A tab's position is its index in this list, because the tabs are added in this list's order.
     */
    private val pages = ArrayList<Pair<Int, () -> Fragment>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_buy)
        pages.add(R.string.login_tab_login to { authenticateManager.getLoginFragment() })
        pages.add(R.string.login_tab_subscription to { SubscriptionFragment() })
        pages.add(R.string.login_tab_voucher to { VoucherFragment() })
        // A missing extra counts as true, so the buy tab shows by default.
        if (intent.getBooleanExtra(SUPPORTS_BUY, true)) pages.add(R.string.login_tab_buy to { BuyFragment() })

        val tabs = findViewById<TabLayout>(R.id.login_buy_tabs)
        pages.forEach { tabs.addTab(tabs.newTab().setText(it.first)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // After recreation the restored fragment stays in place; only a first start shows tab 0.
        if (savedInstanceState == null) show(0)
    }

    private fun show(position: Int) {
        supportFragmentManager.beginTransaction().replace(R.id.login_buy_container, pages[position].second()).commit()
    }

    companion object {
        const val SUPPORTS_BUY = "com.velrotor.areader.kiosk.supports_buy"
    }
}

package com.velrotor.reader.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.ui.BuyFragment
import com.velrotor.reader.ui.LoginBuyActivity
import at.apa.pdfwlclient.StartedAppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The sign-in and buy screens with the standard provider (the debug setting's STANDARD). */
class LoginBuyTest : StartedAppTest() {
    private val authenticateManager get() = app.authenticateManager

    @Before
    fun standardProvider() = authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())

    private fun open(intent: Intent? = null) = open(LoginBuyActivity::class.java, intent)

    private fun LoginBuyActivity.tab(position: Int): View {
        findViewById<TabLayout>(R.id.login_buy_tabs).getTabAt(position)!!.select()
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.login_buy_container)!!.requireView()
    }

    private fun View.submit(input: Int, value: String, button: Int) {
        findViewById<EditText>(input).setText(value)
        findViewById<Button>(button).performClick()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun loginIsRefusedWithTheServersMessageUntilTheUserIsSubscribedThenTheUserIsStoredAndMayDownload() {
        val activity = open()
        val login = activity.tab(0)
        login.findViewById<Button>(R.id.login_button).performClick()
        assertEquals("Please enter your user name and password.", login.text(R.id.login_message))

        login.findViewById<EditText>(R.id.login_username).setText("anna")
        login.submit(R.id.login_password, "secret", R.id.login_button)
        awaitMain { login.text(R.id.login_message) == "No subscription for account" }
        assertEquals("", UserPreferences.getInstance().username)
        assertFalse(activity.isFinishing)

        server.subscribed = true
        login.submit(R.id.login_password, "secret", R.id.login_button)
        awaitMain { activity.isFinishing }
        assertEquals("anna", UserPreferences.getInstance().username)
        runBlocking { authenticateManager.authenticate("velrotor", 1006) }
    }

    @Test
    fun aRefusedVoucherIsForgottenAndAnAcceptedSubscriptionNumberIsStored() {
        val activity = open()
        val voucher = activity.tab(2)
        voucher.submit(R.id.voucher_input, " ", R.id.voucher_button)
        assertEquals("Please enter your voucher code.", voucher.text(R.id.voucher_message))
        voucher.submit(R.id.voucher_input, "SPRING24", R.id.voucher_button)
        awaitMain { voucher.text(R.id.voucher_message) == "No subscription for account" }
        assertEquals("", UserPreferences.getInstance().voucher)

        server.subscribed = true
        activity.tab(1).submit(R.id.subscription_input, "A-1234", R.id.subscription_button)
        awaitMain { activity.isFinishing }
        assertEquals("A-1234", UserPreferences.getInstance().subscriptionNumber)
    }

    @Test
    fun theBuyTabListsNothingBoughtAndTheUserStaysUnpaid() {
        val activity = open()
        val buy = activity.tab(3)
        awaitMain { buy.findViewById<TextView>(R.id.buy_status).visibility == View.VISIBLE }
        assertEquals("Purchases are not available on this device.", buy.text(R.id.buy_status))
        assertEquals(0, buy.findViewById<RecyclerView>(R.id.buy_list).adapter!!.itemCount)
        assertFalse((activity.supportFragmentManager.findFragmentById(R.id.login_buy_container) as BuyFragment).purchased)
        assertFalse(UserPreferences.getInstance().isSignedIn())

        val withoutBuy = open(Intent().putExtra(LoginBuyActivity.SUPPORTS_BUY, false))
        assertEquals(3, withoutBuy.findViewById<TabLayout>(R.id.login_buy_tabs).tabCount)
    }
}

/*
 * Drives LoginBuyActivity's tabs through their views. Tab 0 signs in with a user name and
 * password, tab 1 takes a subscription number, tab 2 takes a voucher, and tab 3 lists store
 * subscriptions to buy. The server refuses until server.subscribed is set, and
 * BillingClient.purchaseGranted, reset to false before each test, decides whether a tapped
 * purchase succeeds. On acceptance the activity finishes and the entry appears in UserPreferences;
 * on refusal the server's message is shown and nothing is stored. awaitMain waits for the answers
 * that arrive after a click.
 */
package com.velrotor.reader.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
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
import org.robolectric.Shadows.shadowOf

/** The sign-in and buy screens with the standard provider (the debug setting's STANDARD). */
class LoginBuyTest : StartedAppTest() {
    private val authenticateManager get() = app.authenticateManager

    @Before
    fun standardProvider() = authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())

    @Before
    fun unpaid() { BillingClient.purchaseGranted = false }

    private fun open(intent: Intent? = null) = open(LoginBuyActivity::class.java, intent)

    private fun LoginBuyActivity.tab(position: Int): View {
        // Selecting a tab swaps the fragment, and executePendingTransactions makes it present
        // before its view is looked up.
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
        // An empty form is refused at once with a prompt, without waiting for the server.
        login.findViewById<Button>(R.id.login_button).performClick()
        assertEquals("Please enter your user name and password.", login.text(R.id.login_message))

        // The user name is typed once and stays for both attempts below.
        login.findViewById<EditText>(R.id.login_username).setText("anna")
        login.submit(R.id.login_password, "secret", R.id.login_button)
        awaitMain { login.text(R.id.login_message) == "No subscription for account" }
        // A refused sign-in stores no user name and leaves the screen open.
        assertEquals("", UserPreferences.getInstance().username)
        assertFalse(activity.isFinishing)

        server.subscribed = true
        login.submit(R.id.login_password, "secret", R.id.login_button)
        awaitMain { activity.isFinishing }
        assertEquals("anna", UserPreferences.getInstance().username)
        // Authenticating edition 1006 with the stored user must complete without throwing.
        runBlocking { authenticateManager.authenticate("velrotor", 1006) }
    }

    @Test
    fun aRefusedVoucherIsForgottenAndAnAcceptedSubscriptionNumberIsStored() {
        val activity = open()
        val voucher = activity.tab(2)
        // A blank voucher counts as empty and gets the prompt at once.
        voucher.submit(R.id.voucher_input, " ", R.id.voucher_button)
        assertEquals("Please enter your voucher code.", voucher.text(R.id.voucher_message))
        voucher.submit(R.id.voucher_input, "SPRING24", R.id.voucher_button)
        awaitMain { voucher.text(R.id.voucher_message) == "No subscription for account" }
        // The refused voucher is not kept in UserPreferences.
        assertEquals("", UserPreferences.getInstance().voucher)

        server.subscribed = true
        // The subscription number is entered on tab 1 of the same activity.
        activity.tab(1).submit(R.id.subscription_input, "A-1234", R.id.subscription_button)
        awaitMain { activity.isFinishing }
        assertEquals("A-1234", UserPreferences.getInstance().subscriptionNumber)
    }

    @Test
    fun theBuyTabListsTheStoresSubscriptionsAndATapBuysOnlyWithTheTestsGrant() {
        val activity = open()
        val list = activity.tab(3).findViewById<RecyclerView>(R.id.buy_list)
        // Products load after the view is built, so the test waits for both rows.
        awaitMain { list.childCount == 2 }
        val items = (0 until 2).map { list.getChildAt(it) as Button }
        assertEquals(listOf("Every edition for a month – €9.99", "Every edition for a year – €99.00"), items.map { it.text.toString() })

        items[0].performClick()
        // Runs the main looper so the purchase flow settles before the check that nothing was
        // bought.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse((activity.supportFragmentManager.findFragmentById(R.id.login_buy_container) as BuyFragment).purchased)

        BillingClient.purchaseGranted = true
        items[0].performClick()
        awaitMain { activity.isFinishing }
        // A granted purchase ends the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // With SUPPORTS_BUY false the buy tab is left out, leaving 3 tabs.
        val withoutBuy = open(Intent().putExtra(LoginBuyActivity.SUPPORTS_BUY, false))
        assertEquals(3, withoutBuy.findViewById<TabLayout>(R.id.login_buy_tabs).tabCount)
    }
}

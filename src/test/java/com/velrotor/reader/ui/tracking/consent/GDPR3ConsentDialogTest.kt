/*
 * Tests the consent dialog inside a started UniverseActivity. The dialog class is looked up by the
 * name in a string resource and shown under its tag. The test then drives the inner fragment's
 * view: the info button reveals the group list, switches pick groups, and one of three buttons
 * stores the choice. It then checks the groups stored in ConsentPreferences, the tracking flag in
 * AppPrefs, and the allowTracking values the shared view model emits when each flow finishes.
 */
package com.velrotor.reader.ui.tracking.consent

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The consent dialog in the started app's main screen, its shared view model from the object graph. */
class GDPR3ConsentDialogTest : StartedAppTest() {
    /**
     * Opened while the test instance is constructed, so each test gets its own host.
     */
    private val host = open(UniverseActivity::class.java)
    /**
     * Collects allowTracking from each finished flow, in the order the flows end.
     */
    private val finished = mutableListOf<Boolean>().also { list ->
        host.getViewModel(Consent3SharedViewModel::class.java).eventStream
            .subscribe { list += (it as Consent3SharedViewModel.ViewModelEvents.FinishedFlow).allowTracking }
    }

    /** Shows the dialog as the main screen does: the class the app names, under its tag. */
    private fun show(): View {
        // newInstance is called without a receiver, so invoke is given null.
        val dialog = Class.forName(host.getString(R.string.gdprDialogClass)).getMethod("newInstance").invoke(null) as GDPR3ConsentDialog
        dialog.show(host.supportFragmentManager, "GDPR3ConsentDialog")
        // Idles the main looper so the dialog and its child fragment get attached.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.childFragmentManager.fragments.single().requireView()
    }

    /**
     * Measures and lays out the list in a 1000 by 2000 box so that view holders exist for
     * findViewHolderForAdapterPosition.
     */
    private fun View.groups() = findViewById<RecyclerView>(R.id.consent_groups).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    private fun View.groupSwitch(position: Int) =
        groups().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<SwitchCompat>(R.id.consent_group_switch)

    private fun dialogShown() = host.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") != null

    @Test
    fun theSelectedGroupsAreStoredAndTrackingFollowsTheTrackingGroup() {
        val view = show()
        assertEquals(host.getString(R.string.consentTitle), view.findViewById<TextView>(R.id.consent_title).text.toString())
        // The group list starts hidden.
        assertEquals(View.GONE, view.groups().visibility)
        view.findViewById<View>(R.id.consent_info_button).performClick()
        assertEquals(View.VISIBLE, view.groups().visibility)

        val titles = (0 until 3).map { view.groups().findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.consent_group_title).text.toString() }
        assertEquals(listOf(R.string.consent_required_title, R.string.consent_tracking_title, R.string.consent_targeting_title)
            .map { host.getString(it) }, titles)
        // The required group's switch is disabled.
        assertFalse(view.groupSwitch(0).isEnabled)
        // Only tracking is switched on, and targeting stays off.
        view.groupSwitch(1).isChecked = true
        view.findViewById<View>(R.id.consent_selected_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = ConsentPreferences.getInstance()
        assertEquals(listOf(true, true, false), listOf("required", "tracking", "targeting").map { prefs.isGroupConsented(it) })
        assertTrue(AppPrefs.getInstance().isTrackingEnabled())
        // One finished flow with tracking allowed, after which the dialog is removed.
        assertEquals(listOf(true), finished)
        assertFalse(dialogShown())
    }

    @Test
    fun requiredOnlyWithdrawsAnEarlierConsentAndStopsTracking() {
        // Accepts all groups first, so the required-only choice has an earlier consent to
        // withdraw.
        show().findViewById<View>(R.id.consent_all_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ConsentPreferences.getInstance().isGroupConsented("targeting"))

        val again = show()
        // Shown again, the dialog starts from the stored choice.
        assertTrue(again.groupSwitch(2).isChecked)
        again.findViewById<View>(R.id.consent_required_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = ConsentPreferences.getInstance()
        assertEquals(listOf(true, false, false), listOf("required", "tracking", "targeting").map { prefs.isGroupConsented(it) })
        assertFalse(AppPrefs.getInstance().isTrackingEnabled())
        // Each flow adds one value: true from accepting all, then false from required only.
        assertEquals(listOf(true, false), finished)
        assertNull(host.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog"))
    }
}

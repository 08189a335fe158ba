package com.velrotor.reader.ui.tracking.consent

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's Application as the object graph leaves it: its resources set. */
class ConsentTestApplication : com.velrotor.reader.Application() {
    override fun onCreate() {
        appResources = ContextHolder(this).appResources
        super.onCreate()
    }

    override fun registerAuthProvider() = Unit
}

/** A screen of the app; its view models come as the object graph builds them. */
class ConsentHost : BaseKtActivity() {
    override fun inject() = Unit

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = viewModelFactory {
        initializer { Consent3SharedViewModel(ContextHolder.instance.appResources) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ConsentTestApplication::class)
class GDPR3ConsentDialogTest {
    private val host = Robolectric.buildActivity(ConsentHost::class.java).setup().get()
    private val finished = mutableListOf<Boolean>().also { list ->
        host.getViewModel(Consent3SharedViewModel::class.java).eventStream
            .subscribe { list += (it as Consent3SharedViewModel.ViewModelEvents.FinishedFlow).allowTracking }
    }

    /** Shows the dialog as the main screen does: the class the app names, under its tag. */
    private fun show(): View {
        val dialog = Class.forName(host.getString(R.string.gdprDialogClass)).getMethod("newInstance").invoke(null) as GDPR3ConsentDialog
        dialog.show(host.supportFragmentManager, "GDPR3ConsentDialog")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.childFragmentManager.fragments.single().requireView()
    }

    private fun View.groups() = findViewById<RecyclerView>(R.id.consent_groups).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    private fun View.groupSwitch(position: Int) =
        groups().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<SwitchCompat>(R.id.consent_group_switch)

    private fun dialogShown() = host.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") != null

    @Test
    fun theSelectedGroupsAreStoredAndTrackingFollowsTheTrackingGroup() {
        val view = show()
        assertEquals(host.getString(R.string.consentTitle), view.findViewById<TextView>(R.id.consent_title).text.toString())
        assertEquals(View.GONE, view.groups().visibility)
        view.findViewById<View>(R.id.consent_info_button).performClick()
        assertEquals(View.VISIBLE, view.groups().visibility)

        val titles = (0 until 3).map { view.groups().findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.consent_group_title).text.toString() }
        assertEquals(listOf(R.string.consent_required_title, R.string.consent_tracking_title, R.string.consent_targeting_title)
            .map { host.getString(it) }, titles)
        assertFalse(view.groupSwitch(0).isEnabled)
        view.groupSwitch(1).isChecked = true
        view.findViewById<View>(R.id.consent_selected_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = ConsentPreferences.getInstance()
        assertEquals(listOf(true, true, false), listOf("required", "tracking", "targeting").map { prefs.isGroupConsented(it) })
        assertTrue(AppPrefs.getInstance().isTrackingEnabled())
        assertEquals(listOf(true), finished)
        assertFalse(dialogShown())
    }

    @Test
    fun requiredOnlyWithdrawsAnEarlierConsentAndStopsTracking() {
        show().findViewById<View>(R.id.consent_all_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ConsentPreferences.getInstance().isGroupConsented("targeting"))

        val again = show()
        assertTrue(again.groupSwitch(2).isChecked)
        again.findViewById<View>(R.id.consent_required_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = ConsentPreferences.getInstance()
        assertEquals(listOf(true, false, false), listOf("required", "tracking", "targeting").map { prefs.isGroupConsented(it) })
        assertFalse(AppPrefs.getInstance().isTrackingEnabled())
        assertEquals(listOf(true, false), finished)
        assertNull(host.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog"))
    }
}

/*
 * Builds the settings tab from R.xml.settings and hands this fragment, its preference screen,
 * resources and shared preferences to the six settings group classes, each given what its
 * constructor asks for. Only the push group is kept, so that the notification permission result
 * can be passed back to it. That permission launcher is registered when the fragment is
 * constructed. The deep-link parameters reach the fragment as string arguments from newInstance
 * and are acted on once the view exists.
 */
package deeplinklist

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import dk.velrotor.news_modules.ui.settings.group.AppSettingsGroup
import dk.velrotor.news_modules.ui.settings.group.AutoDownloadSettings
import dk.velrotor.news_modules.ui.settings.group.NetworkSettings
import dk.velrotor.news_modules.ui.settings.group.PushSettings
import dk.velrotor.news_modules.ui.settings.group.StorageSettings
import dk.velrotor.news_modules.ui.settings.group.TrackingSettingsGroup

/**
 * The settings tab: the app's settings groups (app, tracking, push, network, auto-download, storage) on one screen.
 * With the deep-link parameter `show_konami_menu` it opens the version page straight away.
 */
class DeeplinkListFragment : PreferenceFragmentCompat() {

    /**
     * This is set in onCreatePreferences. A permission result that arrives while it is still null
     * is dropped by the safe call.
     */
    private var pushSettings: PushSettings? = null

    /**
     * This is registered as a property initializer because registerForActivityResult has to be
     * called before the fragment reaches the created state. The granted flag goes straight to the
     * push group.
     */
    private val permissionResult = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pushSettings?.setPushEnabled(granted)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        val resources = ContextHolder.instance.appResources
        val sharedPreferences = preferenceManager.sharedPreferences!!
        val authenticateManager = (requireActivity().application as Application).authenticateManager
        AppSettingsGroup(authenticateManager, resources, activity, context, childFragmentManager, id, this)
        TrackingSettingsGroup(resources, preferenceScreen, this)
        pushSettings = PushSettings(permissionResult, context, resources, sharedPreferences, preferenceScreen, this)
        NetworkSettings(resources, context, sharedPreferences, preferenceScreen, this)
        AutoDownloadSettings(resources, context, sharedPreferences, preferenceScreen, this)
        StorageSettings(activity, resources, sharedPreferences, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null savedInstanceState means this is the first creation, so the page is not reopened
        // after a restore. toBoolean is true only for the text "true", ignoring case, and false
        // for a missing argument. performClick does nothing when no preference has the key
        // app_summary.
        if (savedInstanceState == null && arguments?.getString(SHOW_KONAMI_MENU).toBoolean()) {
            findPreference<Preference>("app_summary")?.performClick()
        }
    }

    companion object {
        const val SHOW_KONAMI_MENU = "show_konami_menu"

        /** The settings screen with the tab's deep-link parameters (such as [SHOW_KONAMI_MENU]) as arguments. */
        @JvmStatic
        fun newInstance(deeplinkMap: Map<String, String>): DeeplinkListFragment =
            DeeplinkListFragment().apply { arguments = bundleOf(*deeplinkMap.toList().toTypedArray()) }
    }
}

/*
 * Sets up the app section of a settings screen. It looks up preferences by key in the given
 * fragment, fills their titles and summaries from AppResources, removes entries that do not apply,
 * and attaches click handlers. All setup runs once from the constructor, with texts filled first.
 * The handlers open the Play Store, a licenses dialog on childFragmentManager, a web page, a
 * version fragment in containerId, or a sign-out confirmation dialog that calls
 * AuthenticateManager. Most steps use safe calls, so a preference missing from the screen is
 * skipped.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.StringKeys
import dk.velrotor.news_modules.NewsModulesStyleIds
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * context starts the store intent and builds the sign-out dialog, fragmentActivity hosts the
 * version fragment and the web page, and childFragmentManager shows the licenses dialog. A null
 * context makes the store and sign-out clicks do nothing, and a null fragmentActivity does the
 * same for the version click.
 */
class AppSettingsGroup(private val authenticateManager: AuthenticateManager,private val resources: AppResources, private val fragmentActivity: FragmentActivity?, private val context: Context?, private val childFragmentManager: FragmentManager, private val containerId: Int, pref: PreferenceFragmentCompat) {

    private val activity: Activity = fragmentActivity as Activity

    /**
     * findPreference returns null when the screen has no preference with that key, and the
     * nullable cast keeps it null instead of throwing.
     */
    private val appCategory = pref.findPreference("com.velrotor.reader.app") as CustomPreferenceCategory?
    private val signOutPreference: CustomPreference? =
        pref.findPreference("sign_out") as CustomPreference?
    private val googleSubscriptionPreference =
        pref.findPreference("google_subscription_center") as CustomPreference?
    private val openSourceLicensesPreference =
        pref.findPreference("open_source_licenses") as CustomPreference?
    private val privacyPolicyPreference =
        pref.findPreference("privacy_policy") as CustomPreference?
    private val appVersionPreference =
        pref.findPreference("app_summary") as CustomPreference?


    init {
        // Texts are set before any removal, so entries that are removed later have still been
        // labelled.
        setPreferenceTexts()
        setSignOutPreference()
        setGoogleSubscription()
        setLicensesListener()
        setPrivacyPolicyListener()
        setVersionListener()
    }

    private fun setPreferenceTexts() {
        appCategory?.setTitle(resources.getString(StringKeys.appCategoryTitle))
        signOutPreference?.setTitle(resources.getString(StringKeys.signOutTitle))
        googleSubscriptionPreference?.apply {
            setTitle(resources.getString(StringKeys.googleSubscriptionTitle))
            setSummary(resources.getString(StringKeys.googleSubscriptionSummary))
        }
        openSourceLicensesPreference?.apply {
            setTitle(resources.getString(StringKeys.openSourceLicensesTitle))
            setSummary(resources.getString(StringKeys.openSourceLicensesSummary))
        }
        privacyPolicyPreference?.apply {
            setTitle(resources.getString(StringKeys.privacyPolicyTitle))
            setSummary(resources.getString(StringKeys.privacyPolicySummary))
        }
        appVersionPreference?.apply {
            setTitle(resources.getString(StringKeys.appVersionTitle))
            setSummary(resources.getString(StringKeys.appVersionSummary))
        }
    }

    private fun setVersionListener() {
        appVersionPreference?.setOnPreferenceClickListener {
            onVersionClicked(it)
        }
    }

    private fun onVersionClicked(preference: Preference?): Boolean {
        // Adding on top of containerId and putting the transaction on the back stack lets Back pop
        // the version screen and return to the settings list.
        val ft = fragmentActivity?.supportFragmentManager?.beginTransaction()
        ft?.add(containerId, VersionPreferenceFragment())
        ft?.addToBackStack("VersionPreferenceFragment")
        ft?.commit()
        L.loggingEnabled = true
        // Returning false tells the Preference library that the click was not consumed, so the
        // preference's own default handling still runs.
        return false
    }

    private fun setGoogleSubscription() {
        val googleSubscriptionUrl = URLHelper.prepareUrl(Application.getVR().getString(com.velrotor.reader.R.string.google_subscription_url))
        // The item is removed when the prepared URL is null or empty, or when
        // enable_google_subscription_center is false. The listener below is still attached, but a
        // removed item is never clicked.
        if(TextUtils.isEmpty(googleSubscriptionUrl) || !resources.getBoolean(R.bool.enable_google_subscription_center)) {
            googleSubscriptionPreference?.let { appCategory?.removePreference(googleSubscriptionPreference) }
        }

        googleSubscriptionPreference?.setOnPreferenceClickListener {
            openStore(googleSubscriptionUrl, it)
        }

    }

    private fun openStore(storeUrl: String?, preference: Preference?): Boolean {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(storeUrl)
        // Restricting the intent to the Play Store package sends ACTION_VIEW to that app rather
        // than a browser. If no activity can handle it, ActivityNotFoundException is caught and
        // the click has no effect.
        i.setPackage("com.android.vending")
        try {
            context?.startActivity(i)
        } catch (e: ActivityNotFoundException) {
        }
        return false
    }

    private fun setLicensesListener() {
        openSourceLicensesPreference?.setOnPreferenceClickListener {
            openLicenses(it)
        }
    }

    private fun openLicenses(preference: Preference?): Boolean {
        val licencesDialog = OpenSourceLicensesDialog()
        licencesDialog.show(childFragmentManager, "dialog_licenses")
        return false
    }

    private fun setPrivacyPolicyListener() {
        // This string only decides visibility; openPrivacyPolicy reads the URL and title again
        // when the item is tapped.
        val privacyPolicyUrl = Application.getVR().getString(com.velrotor.reader.R.string.privacy_policy_url)
        if(TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyPreference?.let { appCategory?.removePreference(privacyPolicyPreference) }

        }

        privacyPolicyPreference?.setOnPreferenceClickListener {
            openPrivacyPolicy(it)
        }
    }

    private fun openPrivacyPolicy(preference: Preference?): Boolean {
        WebActivity.startWebActivity(true, fragmentActivity, Application.getVR().getString(com.velrotor.reader.R.string.privacy_policy_url), Application.getVR().getString(com.velrotor.reader.R.string.privacy_policy_title))
        return false
    }

    private fun setSignOutPreference() {
        // Sign-in state is read once, at construction. A signed-out user never sees the item, and
        // signOut removes it after the user confirms.
        if (!UserPreferences.Companion.getInstance().isSignedIn()) {
            appCategory?.removePreference(signOutPreference!!)
        } else {
            signOutPreference?.setOnPreferenceClickListener {
                onSignOutClicked(it)
            }
        }
    }

    private fun onSignOutClicked(preference: Preference?): Boolean {
        // Without a context no dialog is built, and the click only returns false.
        context?.let {
            val dialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder(it, NewsModulesStyleIds.styleId)
        dialogBuilder.setTitle(StringKeys.signOutTitle)
            .setMessage(StringKeys.signOutMessage)
            .setCancelable(true)
            .setPositiveButton(StringKeys.signOutTitle, ::signOut)
            .setNegativeButton(StringKeys.cancel, ::cancelDialog)
            .create()
            .show()
        }
        return false
    }

    private fun signOut(di: DialogInterface?, x: Int) {
        authenticateManager.signOut(activity)
        // Removing the item at once brings the screen in line with the signed-out state without
        // rebuilding it.
        appCategory?.removePreference(signOutPreference!!)
        di?.cancel()
    }

    private fun cancelDialog(di: DialogInterface?, x: Int) {
        di?.cancel()
    }
}

/*
 * Manages the push notification checkbox, keeping its checked state, a stored flag and
 * CloudMessagingUtilities registration in step through setPushEnabled. Setup removes the category
 * when push is hidden or unavailable, and otherwise sets the box through setPushEnabled. Switching
 * push on while the system blocks notifications is refused. On Android 13 and later the
 * notification permission is requested through the given launcher; earlier versions get a dialog
 * leading to the app's notification settings. Switching off, or switching on while notifications
 * are allowed, goes straight to setPushEnabled.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.receivers.CloudMessagingUtilities
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class PushSettings (
    private val permissionResult: ActivityResultLauncher<String>,
    private val context: Context?,
    private val resources: AppResources,
    private val sharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat,
) {
    private val pushCategory: CustomPreferenceCategory? =
        pref.findPreference("com.velrotor.reader.google_push_messaging")
    private val cloudMessagingPref: CustomCheckBoxPreference? =
        pref.findPreference("com.velrotor.reader.google_cloud_messaging_enabled")

    init {
        updateTexts()
        setupNotifications()
    }

    private fun updateTexts() {
        pushCategory?.title = resources.getString(R.string.push_category_title)
        cloudMessagingPref?.title = resources.getString(R.string.push_enabled_title)
    }

    private fun setupNotifications() {
        // Either resource can hide the category: hide_push_settings true or
        // push_messaging_available false.
        val shouldHide = Application.getVR().getBoolean(R.bool.hide_push_settings) ||
            !Application.getVR().getBoolean(R.bool.push_messaging_available)
        if (shouldHide) {
            settingPage.removePreference(pushCategory as Preference)
        } else {
            val default = resources.getBoolean(R.bool.push_messaging_default)
            var isNotificationEnabled =
                sharedPreferences.getBoolean("com.velrotor.reader.google_push_messaging", default)
            val notificationManager = (ContextHolder.instance.appResources.getNotificationManager())

            // The system notification setting overrides the stored value where it can be read
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationManager != null) {
                isNotificationEnabled = notificationManager.areNotificationsEnabled()
            }

            cloudMessagingPref?.summary = ResourcesUtilities.getString(R.string.push_enabled_summary)
            // Applying the value through setPushEnabled also stores it and registers or
            // unregisters push messaging each time the screen is built.
            setPushEnabled(isNotificationEnabled)

            cloudMessagingPref?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    onNotificationPreferenceChanged(preference, newValue)
                }
        }
    }

    private fun onNotificationPreferenceChanged(
        preference: Preference,
        newValue: Any?
    ): Boolean {
        val changeToEnable = newValue as Boolean
        val default = resources.getBoolean(R.bool.push_messaging_default)
        val preferenceEnabled: Boolean =
            sharedPreferences.getBoolean("com.velrotor.reader.google_push_messaging", default)
        val notificationManager = ContextHolder.instance.appResources.getNotificationManager()

        // areNotificationsEnabled exists from API 24 (N) on; below that, or without a manager, the
        // system is assumed to allow notifications, so enabling goes through.
        var androidEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationManager != null) {
            androidEnabled = notificationManager.areNotificationsEnabled()
        }

        // Only enabling is checked against the system; disabling needs no permission.
        if (changeToEnable && !androidEnabled) {
            val text = resources.getString(R.string.notifications_disabled_message)
            // POST_NOTIFICATIONS is a runtime permission from API 33; launch returns at once and
            // the result goes to the callback the launcher was registered with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationManager != null) {
                // Needs the permission
                permissionResult.launch(Manifest.permission.POST_NOTIFICATIONS)
                // Show user our suggestion
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            } else /* Needs the user to enable notifications */ {
                // Without a context no dialog is shown, yet the change is still refused.
                if (context != null) {
                    MaterialAlertDialogBuilder(context, R.style.AppDialogTheme)
                        .setTitle(R.string.dialog_notice_title)
                        .setMessage(text)
                        .setNegativeButton(
                            R.string.dialog_cancel
                        ) { dialogInterface, arg1 -> openNotificationSettings(dialogInterface, arg1) }
                        .setPositiveButton(
                            R.string.dialog_ok
                        ) { dialogInterface, arg1 ->
                            openNotificationSettings(
                                dialogInterface,
                                arg1
                            )
                        }
                        .create()
                        .show()
                }
            }
            // Return false because nothing should be changed yet.
            return false
        }
        // Returning true lets the library apply newValue to the checkbox as well; setPushEnabled
        // has already checked it and stored the push flag.
        setPushEnabled(changeToEnable)
        return true
    }

    /**
     * Sends the user to the notification settings screen.
     */
    private fun openNotificationSettings(dialogInterface: DialogInterface, but: Int) {
        // Both dialog buttons are routed here; only the positive button opens settings, and the
        // cancel button just dismisses.
        if (but == DialogInterface.BUTTON_POSITIVE) {
            val intent = Intent()

            // API 26 (O) and later have a public action and package extra; older releases take the
            // string action with app_package and app_uid extras.
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context?.packageName)
                intent.putExtra("app_uid", context!!.applicationInfo.uid)
            }

            context?.startActivity(intent)
        } else {
            dialogInterface.dismiss()
        }
    }

    /**
     * Called from setup and from the change handler: updates the box, persists under
     * google_push_messaging rather than the checkbox's own key, then switches push messaging on or
     * off.
     */
    fun setPushEnabled(enabled: Boolean) {
        cloudMessagingPref?.isChecked = enabled
        sharedPreferences.edit {
            putBoolean("com.velrotor.reader.google_push_messaging", enabled)
        }
        if (enabled) {
            CloudMessagingUtilities.enablePushMessaging()
        } else {
            CloudMessagingUtilities.disablePushMessaging()
        }
    }
}

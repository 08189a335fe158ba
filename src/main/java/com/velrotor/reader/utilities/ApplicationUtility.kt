/*
 * Launches another installed app, or sends the user to the app's store listing: first through the
 * market scheme, then through the Play Store web page when no app handles that scheme.
 */
package com.velrotor.reader.utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ApplicationUtility {

    /** Opens the app [packageName]; when it isn't installed, its page in the app store. */
    @JvmStatic
    fun openApplication(activity: Activity, packageName: String) {
        // This is null when the package is not installed or has no launcher activity.
        val launch = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            activity.startActivity(launch)
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // If no app can open this web link either, ActivityNotFoundException reaches the
            // caller.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}

package com.velrotor.reader.utilities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import dk.velrotor.news_modules.UniverseActivity

/** Starting the app's screens from an activity, and reading an activity's start flags. */
object ActivityUtility {

    /** The main screen (the tab bar). */
    val MAIN_ACTIVITY: String = UniverseActivity::class.java.name

    /** Opens the main screen as the only screen of the task. */
    @JvmStatic
    fun startMainActivity(activity: Activity) {
        activity.startActivity(mainIntent(activity))
    }

    /** Goes on to the main screen after a step of the start (onboarding), passing on what the app was opened with (a deep link). */
    @JvmStatic
    fun startNextActivity(activity: Activity) {
        val intent = mainIntent(activity)
        activity.intent?.let { started ->
            intent.data = started.data
            started.extras?.let { intent.putExtras(it) }
        }
        activity.startActivity(intent)
    }

    /** A boolean from the saved state, else from the activity's intent, else [default]. */
    @JvmStatic
    fun getBooleanExtra(intent: Intent?, savedInstanceState: Bundle?, key: String, default: Boolean): Boolean = when {
        savedInstanceState?.containsKey(key) == true -> savedInstanceState.getBoolean(key, default)
        else -> intent?.getBooleanExtra(key, default) ?: default
    }

    private fun mainIntent(activity: Activity) = Intent().setClassName(activity, MAIN_ACTIVITY)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

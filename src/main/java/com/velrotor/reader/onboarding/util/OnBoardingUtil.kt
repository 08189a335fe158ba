/*
 * Decides whether onboarding must run, picks the screen that shows it, and records when it is
 * finished. isOnboardingRequired reads resource flags together with AppPrefs. launchOnboarding
 * chooses the local onboarding activity when the onboarding URL string is empty and the URL screen
 * otherwise. initPrefs writes the stored values that make isOnboardingRequired return false until
 * the app's versionCode changes.
 */
package com.velrotor.reader.onboarding.util

import android.content.Context
import android.content.Intent
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.url.OnboardingUrl

class OnBoardingUtil(private val context: Context, private val appResources: AppResources) {
    /**
     * Example: with onboarding_enabled false and an empty URL, showOnboarding is false whatever
     * the prefs say. If onboarding_on_new_version is true, a stored code of 3 and a current code
     * of 4 still return true.
     */
    fun isOnboardingRequired(): Boolean {
        val showOnboarding =
            (appResources.getBoolean(R.bool.onboarding_enabled) || appResources.getString(R.string.onboarding_url).isNotEmpty()) &&
                AppPrefs.getInstance().showOnboarding
        // Onboarding is shown again when the app version differs from the one it was last completed with
        val versionChanged =
            appResources.getBoolean(R.bool.onboarding_on_new_version) &&
                appResources.versionCode !=
                AppPrefs.getInstance().onboardingVersionCode
        return showOnboarding || versionChanged
    }

    fun launchOnboarding() {
        context.startActivity(
            if (appResources.getString(R.string.onboarding_url)
                    .isEmpty()
            ) {
                Intent(context, OnboardingActivity::class.java)
            } else {
                Intent(context, OnboardingUrl::class.java)
            },
        )
    }

    companion object {
        /**
         * Clearing showOnboarding and storing the current versionCode makes both terms in
         * isOnboardingRequired false.
         */
        fun initPrefs(appResources: AppResources) {
            with(AppPrefs) {
                getInstance().showOnboarding = false
                getInstance().onboardingVersionCode = appResources.versionCode
            }
        }
    }
}

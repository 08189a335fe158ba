/*
 * Tests onboarding through OnBoardingUtil, hosted by a bare activity. While onboarding is
 * required, launchOnboarding starts OnboardingActivity, which the test then builds from the
 * recorded intent. Finishing the slides, skipping them, or following the close link of the
 * OnboardingUrl page each start the main activity and make isOnboardingRequired false. Any other
 * link on that page opens in the browser.
 */
package com.velrotor.reader.onboarding

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.R
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.url.OnboardingUrl
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * The cast needs the app's own Application class, which supplies appResources.
     */
    private val app get() = RuntimeEnvironment.getApplication() as com.velrotor.reader.Application
    private lateinit var util: OnBoardingUtil

    /**
     * Each test gets a fresh OnBoardingUtil, hosted by an activity that is built but never set up.
     */
    @Before
    fun host() { util = OnBoardingUtil(Robolectric.buildActivity(Activity::class.java).get(), app.appResources) }

    private fun onboardingStarted(): OnboardingActivity {
        assertTrue(util.isOnboardingRequired())
        util.launchOnboarding()
        // The start is only recorded, and the recorded intent is replayed to set up the onboarding
        // screen.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(OnboardingActivity::class.java, started).setup().get()
    }

    private fun assertWentToMainAndIsNotShownAgain() {
        // Consumes the next started activity, so this must follow the onboarding start taken
        // earlier.
        assertEquals(ActivityUtility.MAIN_ACTIVITY, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(util.isOnboardingRequired())
    }

    @Test
    fun firstStartShowsTheSlidesAndFinishingThemGoesToTheMainScreenOnce() {
        val activity = onboardingStarted()
        val pager = activity.findViewById<ViewPager>(R.id.S1)
        // Of the three slides, two taps on next reach index 2, where the button reads Done.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Your newspaper", pager.getChildAt(0).findViewById<TextView>(R.id.a1).text.toString())

        val next = activity.findViewById<Button>(R.id.U0)
        next.performClick()
        next.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("Done", next.text.toString())
        assertFalse(activity.isFinishing)
        // Done on the last slide finishes the activity.
        next.performClick()
        assertTrue(activity.isFinishing)
        assertWentToMainAndIsNotShownAgain()
    }

    @Test
    fun skippingMarksTheOnboardingShown() {
        val activity = onboardingStarted()
        // Skipping finishes the activity straight from the first slide.
        activity.findViewById<TextView>(R.id.R1).performClick()
        assertTrue(activity.isFinishing)
        assertWentToMainAndIsNotShownAgain()
    }

    @Test
    fun theOnboardingPagesBrowserLinkOpensTheBrowserAndItsCloseLinkGoesToTheMainScreen() {
        val page = Robolectric.buildActivity(OnboardingUrl::class.java).setup().get()
        // true means the page handled the URL itself instead of loading it.
        assertTrue(page.handleUrlLoading("https://intro.example/more", false))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://intro.example/more", browser.dataString)
        assertFalse(page.isFinishing)

        // The close URL finishes the page instead of opening a browser.
        assertTrue(page.handleUrlLoading("https://intro.example/close", false))
        assertTrue(page.isFinishing)
        assertWentToMainAndIsNotShownAgain()
    }
}

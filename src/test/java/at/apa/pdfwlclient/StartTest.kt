/*
 * Starts the app the way a launcher would and follows the screens it opens. On the first start,
 * the splash screen leads to onboarding, and a tap there opens the main screen. The main screen is
 * expected to have five tabs and, after the main looper has idled, more than one module. A second
 * launch, in the same test, must skip onboarding.
 */
package at.apa.pdfwlclient

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.onboarding.local.OnboardingActivity
import de.daltalix.lib.IOLSessionType
import de.daltalix.lib.d_2
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The app from its manifest: Application, object graph, launcher, onboarding on the first start, then the main screen. */
class StartTest : StartedAppTest() {
    /**
     * Takes the next activity that from started, which consumes it from the shadow's queue. It
     * checks that the activity is the expected screen and opens it with the same intent, so the
     * screen gets its extras.
     */
    private fun <T : android.app.Activity> follow(from: android.app.Activity, expected: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        return open(expected, intent)
    }

    @Test
    fun `the app starts from its manifest, shows onboarding once, then the configured tabs with the kiosk's modules`() {
        // The OEWA session is expected to be started by the app's start alone, before any screen
        // opens.
        assertTrue(d_2.p(IOLSessionType.OEWA).started)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        val onboarding = follow(open(SplashScreenActivity::class.java, launch), OnboardingActivity::class.java)
        // The tap on R1 is what makes onboarding start the main screen.
        onboarding.findViewById<TextView>(R.id.R1).performClick()
        val main = follow(onboarding, UniverseActivity::class.java)

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        assertEquals(5, tabs.size())
        // 50 rounds of idling with 20 ms sleeps, about one second at least, let the modules load
        // before they are counted.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val modules = main.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(modules.adapter!!.itemCount > 1) // the editions' modules beside the search box, which shows without content

        // A second launch within the same test goes from the splash screen straight to the main
        // screen, which shows that the end of onboarding was stored.
        follow(open(SplashScreenActivity::class.java, launch), UniverseActivity::class.java)
    }
}

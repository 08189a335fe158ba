/*
 * Runs the whole app under Robolectric as a command-line tool rather than as an assertion. Before
 * the class, it starts the content server and publishes its base URL. The test then creates the
 * manifest's content providers and follows the launch intent from screen to screen, tapping
 * through onboarding, until a screen starts no further activity. It idles the main looper and
 * prints the last screen's tabs and the first modules list found in its fragment tree. Finally it
 * saves a screenshot to target/start.png, with failures printed rather than thrown.
 */
package at.apa.pdfwlclient

import android.graphics.Bitmap
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.stubs.content.ContentServer
import dk.velrotor.news_modules.ModulesListFragment
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command's host (not a test): starts the content stand-in, runs the app under Robolectric from its manifest
 * (its Application and launcher activity, following each screen it starts), and prints what the main screen shows.
 * Run with `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`; `-Dport=` picks the stand-in's port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * The server lives in the companion so that startStandIn can start it before any instance
     * exists, and start can stop it afterwards.
     */
    companion object {
        private lateinit var server: ContentServer

        /** Before the app is created, so that its object graph reaches the stand-in. */
        @BeforeClass @JvmStatic
        fun startStandIn() {
            // The port comes from the port system property, with 8080 if it is unset.
            server = ContentServer().start(System.getProperty("port", "8080").toInt())
            System.setProperty("velrotor.base_url", server.baseUrl)
            println("Content stand-in at ${server.baseUrl}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Providers have to exist before the first activity is built, as they would in a real
        // process.
        createManifestProviders(app)
        var screen: FragmentActivity? = null
        // Each pass builds the screen that the previous one started. The loop ends when a screen
        // starts nothing, leaving the last one in screen.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            // The intent's component has to name a FragmentActivity, because asSubclass fails for
            // any other class.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java), intent).setup().get()
            println("Started ${activity.javaClass.name}")
            // On the onboarding screen, R1 is tapped so that onboarding starts the next screen,
            // which the loop then follows.
            if (activity is OnboardingActivity) activity.findViewById<TextView>(R.id.R1).performClick()
            screen = activity
            intent = shadowOf(activity).nextStartedActivity
        }
        // 100 rounds of idling with 20 ms sleeps give background work at least about two seconds
        // to post its results to the main thread.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val menu = screen!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        println("Tabs: " + (0 until menu.size()).joinToString { menu.getItem(it).title.toString() })
        // Collects ModulesListFragment instances depth first, each parent before its children, so
        // firstOrNull picks the list that comes first in the fragment tree.
        fun lists(f: Fragment): List<ModulesListFragment> = listOfNotNull(f as? ModulesListFragment) + f.childFragmentManager.fragments.flatMap(::lists)
        screen.supportFragmentManager.fragments.flatMap(::lists).firstOrNull()?.let { list ->
            println("First tab's modules: " + list.containerViewModel.listOfModules.joinToString { it.javaClass.simpleName })
        }
        // Drawing the decor view relies on the class's native graphics mode. Any failure is only
        // printed, so the tabs and modules printed above still count.
        try {
            val shot = File("target/start.png")
            shot.outputStream().use { screen.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${shot.absolutePath}")
        } catch (e: Exception) {
            println("No screenshot: ${e.message}")
        }
        server.stop()
    }
}

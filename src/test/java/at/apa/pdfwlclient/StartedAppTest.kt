/*
 * Base for tests that open screens in the real app. Once per class, it starts the content server
 * and sets its base URL as a system property before the app exists, and it removes both
 * afterwards. Before each test, it creates the manifest's providers and resets the server's
 * subscription flag. After each test, it cancels screen loads and waits until no download is
 * running.
 */
package at.apa.pdfwlclient

import android.app.Activity
import android.content.Intent
import com.velrotor.stubs.content.ContentServer
import com.velrotor.reader.base.network.awaitNoDownload
import com.velrotor.reader.base.network.cancelScreenLoads
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Screens opened in the app as it starts from its manifest, its object graph pointed at the content stand-in (started before the app). */
@RunWith(RobolectricTestRunner::class)
abstract class StartedAppTest {
    companion object {
        /**
         * There is one server per test class, shared by all of that class's tests.
         */
        lateinit var server: ContentServer

        @BeforeClass @JvmStatic
        fun startStandIn() {
            server = ContentServer().start()
            System.setProperty("velrotor.base_url", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopStandIn() {
            server.stop()
            // Clearing the property keeps later classes from reaching a server that has stopped.
            System.clearProperty("velrotor.base_url")
        }
    }

    /**
     * The cast fails unless Robolectric created the app's own Application class.
     */
    protected val app get() = RuntimeEnvironment.getApplication() as ApplicationGenericWrapper

    @Before
    fun processStarted() {
        // Robolectric makes a fresh Application for each test, so the providers are created again
        // every time.
        createManifestProviders(app)
        // Each test starts as a reader without a subscription, whatever an earlier test set.
        server.subscribed = false
    }

    @After
    fun downloadsEnded() {
        // Screen loads are cancelled first, so the wait that follows only covers downloads that
        // are still running.
        cancelScreenLoads()
        awaitNoDownload()
    }

    /**
     * setup drives the screen through creation to resumed. A null intent lets Robolectric use a
     * default one.
     */
    protected fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(screen, intent).setup().get()
}

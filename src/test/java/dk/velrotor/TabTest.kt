package dk.velrotor

import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.awaitMain
import dk.velrotor.news_modules.UniverseActivity
import org.robolectric.Shadows.shadowOf

/** A tab's screen test in the started app against the content stand-in. */
abstract class TabTest : StartedAppTest() {

    /** Shows [fragment] in the main screen as its tab bar shows a tab. */
    protected fun <T : Fragment> show(fragment: T): T {
        // Opens the main screen. The fragment replaces the tab content, and commitNow() makes its
        // view available on return.
        open(UniverseActivity::class.java).supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        return fragment
    }

    /**
     * Waits for the next started activity, then takes it off the queue; null if none started
     * within the wait.
     */
    protected fun started() = shadowOf(app).let { shadow ->
        awaitMain { shadow.peekNextStartedActivity() != null }
        shadow.nextStartedActivity
    }
}

/*
 * Hosts the live feed module on a feed URL and checks which items it shows for a category. A tap
 * opens an item only once the user is entitled. A periodic refresh job is scheduled while the
 * module is on screen and cancelled when its view is detached. Before each test, WorkManager is
 * initialized again with a synchronous executor and the feed cache is cleared, so no work or
 * cached items carry over from an earlier test.
 */
package dk.velrotor.live_feed

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import cache.TimeOutCache
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.ModulesContainer
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import dk.velrotor.hostKioskModules
import dk.velrotor.shownModule
import dk.velrotor.live_feed.job.LiveFeedWorker
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = FragmentHostApplication::class)
class LiveFeedModuleTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() {
        // Clearing the delegate lets initialize run again in each test; WorkManager rejects a
        // second initialization.
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Clears cached feed items so that each test loads the feed again.
        TimeOutCache.clear()
    }

    private fun show(category: String?, validateUser: Boolean? = null): ModulesContainer {
        // The module comes from its factory, with the authenticate manager injected separately
        // before it is hosted.
        val module = LiveFeedModuleFactory.createLiveFeedModule(Navigator(app))
        LiveFeedModuleInjector.injectAuthenticateManager(module, authenticateManager)
        val configuration = LiveFeedModuleConfiguration(category, null, null, "https://content.velrotor.example/rss/news.xml", validateUser)
            .apply { type = "VLModuleLiveFeed" }
        return hostKioskModules(configuration to module)
    }

    private fun ModulesContainer.items(count: Int): RecyclerView {
        val items = shownModule().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the expected item count and laid-out rows, since a child row is needed to
        // click or read a title.
        awaitMain { items.adapter?.itemCount == count && items.childCount > 1 }
        return items
    }

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun theFeedsItemsOfTheCategoryShowAndATapOpensTheItemTheUserSawOnceEntitled() {
        // The category "local" keeps two of the feed's items, and validateUser requires
        // entitlement before an item opens.
        val items = show("local", validateUser = true).items(2)
        assertEquals(listOf("Tram line opens", "Storm warning lifted"), items.titles())

        items.getChildAt(1).performClick()
        // A tap made while not subscribed is given one second to start something, and nothing
        // starts.
        val checked = System.currentTimeMillis() + 1_000
        awaitMain { System.currentTimeMillis() > checked }
        assertNull(shadowOf(app).nextStartedActivity)

        server.subscribed = true
        items.getChildAt(1).performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity", opened.component!!.className)
        val list = opened.getSerializableExtra("extra_rss_list") as ArrayList<*>
        // The clicked position indexes into the list that was passed, and both it and the guid
        // extra point at news-4.
        assertEquals("news-4", (list[opened.getIntExtra("position_livefeed_clicked", -1)] as FullRSS).guid)
        assertEquals("news-4", opened.getStringExtra("extra_rss_guid"))
    }

    @Test
    fun withoutACategoryEveryItemShowsAndThePeriodicRefreshRunsWhileTheModuleIsOnScreen() {
        val container = show(null)
        // Without a category, all four items show, in feed order.
        assertEquals(listOf("Tram line opens", "Debate draws record audience"), container.items(4).titles().take(2))

        // Exactly one job is tagged with the worker's class name.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(LiveFeedWorker::class.java.name).get().single()
        // The repeat interval is read in minutes from an integer resource; the job starts after
        // one minute and needs a network connection.
        assertEquals(TimeUnit.MINUTES.toMillis(app.resources.getInteger(R.integer.live_feed_refresh_interval).toLong()),
            work.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(TimeUnit.MINUTES.toMillis(1), work.initialDelayMillis)
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)

        // the module's view leaves the window, as when it scrolls off
        container.moduleAdapter.onViewDetachedFromWindow(container.getRecyclerView()!!.findViewHolderForAdapterPosition(0) as ModuleViewHolder)
        // Detaching the module's view from the window cancels the refresh job.
        awaitMain { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state)
    }
}

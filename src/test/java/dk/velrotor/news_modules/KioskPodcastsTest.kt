/*
 * Opens the main activity on its audio top tab and checks two podcast modules of the kiosk page in
 * the started app. The preference is written in @Before, ahead of open. module() scrolls the
 * page's recycler view to a position and polls until the row's view exists, and for a nested list
 * until that list has a first row. The tests then click and check the shown fragment, the bottom
 * bar and the audio queue.
 */
package dk.velrotor.news_modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.StartedAppTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem.EpisodeItem
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import dk.velrotor.news_modules.ui.PodcastFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The kiosk's audio page in the started app: its podcast modules as configured. */
class KioskPodcastsTest : StartedAppTest() {
    private lateinit var main: UniverseActivity

    @Before
    fun openTheAudioPage() {
        // Written before open, so the activity starts with top tab 2 stored.
        ReaderPreferenceUtilities.putInt("selected_top_tab", 2)
        main = open(UniverseActivity::class.java)
    }

    /** The view [id] of the kiosk page's module at [position], once its list shows a row. */
    private fun <T : View> module(position: Int, id: Int): T {
        var found: T? = null
        awaitMain {
            // Each poll scrolls to the position so the row gets laid out and
            // findViewHolderForAdapterPosition can return it. A nested RecyclerView is accepted
            // only once its own row 0 exists, and found keeps the latest result.
            main.findViewById<RecyclerView>(R.id.recycler_view)?.run { scrollToPosition(position); findViewHolderForAdapterPosition(position) }
                ?.itemView?.findViewById<T>(id)?.takeIf { it !is RecyclerView || it.findViewHolderForAdapterPosition(0) != null }.also { found = it } != null
        }
        // awaitMain has returned after the lookup succeeded, so found holds the view.
        return found!!
    }

    @Test
    fun theAllPodcastsLinkOpensThePodcastsTab() {
        module<View>(0, R.id.m0).performClick()
        // The container is polled until the fragment swap has happened.
        awaitMain { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is PodcastFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is PodcastFragment)
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals("Podcast", bar.menu.findItem(bar.selectedItemId).title)
    }

    @Test
    fun theSpecialPodcastCardListsItsChannelsEpisodesAndATapPlaysOne() {
        val list = module<RecyclerView>(1, at.apa.pdfwlclient.derstandard.R.id.special_podcast_recycler_view)
        // The safe cast keeps only episode items and drops every other item kind in the adapter's
        // list.
        val episodes = (list.adapter as AudioUniverseAdapter).currentList.mapNotNull { (it as? EpisodeItem)?.episode?.id }
        assertEquals(listOf("mb-2025-03-12", "mb-2025-03-11"), episodes)
        // The play button of adapter row 1 queues exactly one episode, mb-2025-03-11.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.audio_universe_play).performClick()
        awaitMain { AudioPreferences(app).getQueue().isNotEmpty() }
        assertEquals(listOf("mb-2025-03-11"), AudioPreferences(app).getQueue().map { it.first })
    }
}

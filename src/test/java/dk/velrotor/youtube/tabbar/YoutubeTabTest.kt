/*
 * Checks the videos tab on a tall, narrow screen. A pending "more videos" flag is cleared as the
 * tab opens, and the toolbar reads "Videos". The tab lists the same three playlist videos as the
 * kiosk module, and a tap on a row starts a view intent for that video.
 */
package dk.velrotor.youtube.tabbar

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.awaitMain
import dk.velrotor.TabTest
import dk.velrotor.youtube.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

class YoutubeTabTest : TabTest() {

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun theVideosTabListsThePlaylistsVideosAndATapPlaysOne() {
        val prefs = app.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
        // The flag the kiosk's see-more link writes is set before the tab is shown, so the tab
        // finds it pending.
        prefs.edit().putBoolean("youtubeMoreVideos", true).apply()
        val tab = show(YoutubeTabFragment.newInstance(emptyMap()))
        // the kiosk's "more videos" request is answered by opening the tab
        assertFalse(prefs.getBoolean("youtubeMoreVideos", true))
        assertEquals("Videos", tab.requireView().findViewById<Toolbar>(R.id.youtube_toolbar_menu).title)

        // The list may not exist yet, hence the safe call. The wait ends only once three rows are
        // laid out.
        awaitMain { tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 3 }
        val videos = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Harbour tram: the first ride", "Debate night in two minutes", "Storm over the coast"),
            (0 until 3).map { videos.getChildAt(it).findViewById<TextView>(R.id.youtube_title).text.toString() })

        videos.getChildAt(1).performClick()
        val played = started()
        assertEquals(Intent.ACTION_VIEW, played.action)
        assertEquals("https://www.youtube.com/watch?v=vid3", played.dataString)
    }
}

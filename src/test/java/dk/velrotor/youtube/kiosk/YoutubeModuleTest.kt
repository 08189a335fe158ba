/*
 * Checks the YouTube kiosk module on a 900 by 600 dp screen. It hosts the module among the kiosk
 * modules and waits for three video rows, then reads their titles, the first row's date and the
 * list heading. A tap on a row must start a view intent for that video. The see-more link must
 * leave a flag in shared preferences, and the videos tab later reads and clears that flag.
 */
package dk.velrotor.youtube.kiosk

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.network.StandInTest
import dk.velrotor.hostKioskModules
import dk.velrotor.shownModule
import dk.velrotor.youtube.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = FragmentHostApplication::class, qualifiers = "w900dp-h600dp")
class YoutubeModuleTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun thePlaylistsVideosShowATapPlaysOneAndMoreVideosLeadsToTheVideosTab() {
        val view = hostKioskModules(YoutubeModuleConfiguration().apply { type = "VLModuleYoutube" } to YoutubeModule()).shownModule()
        val videos = view.findViewById<RecyclerView>(R.id.rv_module_list_youtube)
        // The wait asks for exactly three rows, not just some, so the titles read below are
        // complete.
        awaitMain { videos.childCount == 3 }
        // the deleted video of the playlist (no thumbnails) is left out
        assertEquals(listOf("Harbour tram: the first ride", "Debate night in two minutes", "Storm over the coast"),
            (0 until 3).map { videos.getChildAt(it).findViewById<TextView>(R.id.youtube_title).text.toString() })
        assertEquals("2025-03-12", videos.getChildAt(0).findViewById<TextView>(R.id.youtube_date).text.toString())
        assertEquals("Videos", view.findViewById<TextView>(R.id.tv_youtube_title_list).text.toString())

        videos.getChildAt(0).performClick()
        // The tap opens no screen of the app itself; the started intent is read back from
        // Robolectric's shadow of the application.
        val played = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, played.action)
        assertEquals("https://www.youtube.com/watch?v=vid1", played.dataString)

        // The flag lives in the module's own preferences file; YoutubeTabTest sets and reads the
        // same file and key.
        val prefs = app.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
        view.findViewById<TextView>(R.id.tv_youtube_see_more).performClick()
        assertTrue(prefs.getBoolean("youtubeMoreVideos", false))
    }
}

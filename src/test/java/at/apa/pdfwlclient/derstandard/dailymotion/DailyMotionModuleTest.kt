/*
 * Shows the DailyMotion module alone in FragmentHostApplication, with only a title configured, and
 * waits until its first video card is bound. It expects three videos, with the first two titles in
 * that order and the first card's player set to video x8ferr3. A fullscreen toggle from that
 * player must start DailyMotionNewActivity with the video's id and its logo URL on the content
 * server. Opened with that intent, the fullscreen screen plays the same video and finishes on the
 * next toggle.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.derstandard.R
import com.dailymotion.android.player.sdk.PlayerWebView
import com.velrotor.reader.audio.universe.showAlone
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.network.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * This application class lets the module run inside a hosting fragment without the full app; the
 * server comes from StandInTest.
 */
@Config(application = FragmentHostApplication::class)
class DailyMotionModuleTest : StandInTest() {

    @Test
    fun theChannelsRecentVideosShowInPlayersAndFullscreenOpensTheFullscreenPlayer() {
        val container = showAlone("DailyMotionModule", DailyMotionModule(), CustomModuleConfiguration(mapOf("moduleTitle" to "Videos")))
        // This is a lambda, so the list is looked up again on every call; the fragment's view may
        // not exist yet when the wait starts.
        val list = { container.view?.findViewById<RecyclerView>(R.id.rv_daily_motion_nm) }
        awaitMain { list()?.findViewHolderForAdapterPosition(0) != null }

        // the channel's videos only, newest first
        assertEquals(3, list()!!.adapter!!.itemCount)
        val card = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("The ferry crew", card.findViewById<TextView>(R.id.tv_title).text.toString())
        val player = card.findViewById<PlayerWebView>(R.id.dm_player_web_view)
        // The player is expected to receive the video id as its video parameter.
        assertEquals("x8ferr3", player.params["video"])
        assertEquals("Harbour tram, first ride", list()!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())

        // The event is fired by hand on the card's player, and the resulting start is read from
        // the application's shadow.
        player.triggerEvent("fullscreen_toggle_requested")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DailyMotionNewActivity::class.java.name, intent.component!!.className)
        assertEquals("x8ferr3", intent.getStringExtra("video_id"))
        // The logo URL is expected to be the server's images/dailymotion path followed by the
        // video id and .png.
        assertEquals("${server.baseUrl}images/dailymotion/x8ferr3.png", intent.getStringExtra("video_logo"))

        // the fullscreen player plays the same video and closes on the toggle
        val fullscreen = Robolectric.buildActivity(DailyMotionNewActivity::class.java, intent).setup().get()
        val fullPlayer = fullscreen.findViewById<PlayerWebView>(R.id.dm_player_web_view_full)
        assertEquals("x8ferr3", fullPlayer.params["video"])
        // The same toggle event, fired in the fullscreen player, is expected to close that screen.
        fullPlayer.triggerEvent("fullscreen_toggle_requested")
        assertTrue(fullscreen.isFinishing)
    }
}

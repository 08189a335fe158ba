/*
 * Binds one video entry into a list row, showing the title as plain text, the description rendered
 * from HTML and an embedded player set not to play on load. Player events drive the row: an r_2
 * event opens DailyMotionNewActivity with the row player's aspect ratio and position, and a p0_2
 * event reports the video id for tracking.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.DsPreferences
import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionItem

import com.dailymotion.android.player.sdk.PlayerWebView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.tracking.TrackingUtilities

import m3.c0_2
import m3.p0_2
import m3.r_2

class DMViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val titleView = view.findViewById<AppCompatTextView>(R.id.tv_title)
    private val descriptionView = view.findViewById<AppCompatTextView>(R.id.tv_description)
    private val playerWebView = view.findViewById<PlayerWebView>(R.id.dm_player_web_view)

    fun bind(item: DailyMotionItem) {
        titleView.text = item.title
        // A null description becomes an empty string, so a recycled row's old text is cleared
        // rather than kept.
        descriptionView.text = HtmlCompat.fromHtml(item.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        playerWebView.k(mapOf("video" to item.id, "logo" to item.thumbnailUrl, "autoplay" to false))
        playerWebView.t(true)
        playerWebView.setPlayWhenReady(false)
        playerWebView.n()
        playerWebView.setEventListener(PlayerEventListener())

        //Setup Listener to launch fullscreen
        attachEventListener(item)
    }

    fun attachEventListener(item: DailyMotionItem) {
        playerWebView.setEventListener {
            when (it) {
                 is r_2 -> {
                    playerWebView?.setFullscreenButton(true)
                    openFullscreen(item)
                }
                is p0_2 -> {
                    // Tracking is skipped when the item has no id.
                    item.id?.let { id -> TrackingUtilities.trackDailyMotionVideo(id) }
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun openFullscreen(item: DailyMotionItem) {
        //Start Full screen view
        playerWebView.setFullscreenButton(true)
        // Aspect ratio is height over width, and the full-screen activity sizes its player from
        // it; a 360-high, 640-wide view gives 0.5625. A zero width gives Infinity or NaN from
        // float division.
        val videoRatio = playerWebView.height.toFloat()/playerWebView.width
        // Both !! assertions throw if the item lacks an id or a thumbnail URL.
        DailyMotionNewActivity.start(ContextHolder.instance.context, videoRatio, item.id!!, item.thumbnailUrl!!, position = playerWebView.position)
    }

    class PlayerEventListener : PlayerWebView.d_2 {
        override fun a(event: c0_2) {
            if (event.a() == "video_start") {
                if (DsPreferences.isFirstLaunch) {
                    DsPreferences.isFirstLaunch = true
                }
            }
        }
    }
}

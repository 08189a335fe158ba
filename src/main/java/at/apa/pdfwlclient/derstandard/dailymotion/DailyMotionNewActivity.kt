/*
 * Full-screen player screen. start packs the ratio, video id, thumbnail URL and position into
 * intent extras, and onCreate reads them back under the same keys. onCreate sets up the player and
 * forces sensor landscape, and onConfigurationChanged fits the player to the screen using the
 * stored ratio. An r_2 player event or back closes the activity.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.annotation.Keep

import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionItem

import com.dailymotion.android.player.sdk.PlayerWebView

import m3.r_2

@Keep
class DailyMotionNewActivity : Activity() {
    private var playerWebView: PlayerWebView? = null
    private var videoId: String? = null
    private var videoLogo: String? = null
    private var videoRatio: Float? = null
    private var videoPosition :Long? = null
    private var currentItem: DailyMotionItem? = null

    companion object {
        fun start(
            context: Context,
            ratio: Float,
            videoId: String,
            videoLogo: String,
            position :Long
        ) {
            val intent = Intent(context, DailyMotionNewActivity::class.java)
                .apply {
                    putExtra("ratio", ratio)
                    putExtra("video_id", videoId)
                    putExtra("video_logo", videoLogo)
                    putExtra("video_position", position)
                    // This flag allows the activity to be started from a context that is not an
                    // Activity.
                    flags=Intent.FLAG_ACTIVITY_NEW_TASK
                }
            context.startActivity(intent)
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun onFullScreenToggleRequested() {
        finish()
    }

    override fun onBackPressed() {
        // Default back handling already finishes the activity, and the toggle then calls finish
        // again.
        super.onBackPressed()
        onFullScreenToggleRequested()
    }

    /**
     * Runs only for configuration changes the activity handles itself; otherwise Android recreates
     * the activity and onCreate runs again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Inside apply, this is the non-null ratio of height over width. A null ratio skips
        // resizing.
        videoRatio?.apply {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels

            // If a full-width player would be taller than the screen, the height is capped to the
            // screen and the width is derived from it. For a 2000 by 1000 screen and ratio 0.5625,
            // 2000 x 0.5625 = 1125 > 1000, so the height is 1000 and the width is 1000 / 0.5625 ≈
            // 1777.
            if (width * videoRatio!! > displayMetrics.heightPixels) {
                playerWebView?.layoutParams?.width = (displayMetrics.heightPixels / this).toInt()
                playerWebView?.layoutParams?.height = displayMetrics.heightPixels
            } else {
                // Otherwise only the height changes, to width x ratio: 1080 x 0.5625 gives 607.
                playerWebView?.layoutParams?.height = (width * this).toInt()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.full_screen_item_daily_motion)

        playerWebView = findViewById(R.id.dm_player_web_view_full)

        // Bundle number getters return 0 for a missing key, so the ratio and position are null
        // only when the intent has no extras at all, and the later !! calls throw only then.
        videoRatio = intent.extras?.getFloat("ratio")
        videoId = intent.extras?.getString("video_id")
        videoLogo = intent.extras?.getString("video_logo")
        videoPosition = intent.extras?.getLong("video_position")
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The ratio extra is required
        videoRatio!!.toFloat()
        playerWebView?.settings?.javaScriptEnabled = true
        playerWebView?.settings?.domStorageEnabled = true
        playerWebView?.setBackgroundColor(Color.TRANSPARENT)
        playerWebView?.k(mapOf("video" to videoId, "logo" to videoLogo))
        playerWebView?.q(videoPosition!!.toDouble())
        playerWebView?.setFullscreenButton(true)
        playerWebView?.setPlayWhenReady(false)

        // Forcing landscape can itself cause a configuration change.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

            playerWebView?.setEventListener {
                when (it) {
                    is r_2 -> {
                        onFullScreenToggleRequested()
                    }
                }
            }
    }
}

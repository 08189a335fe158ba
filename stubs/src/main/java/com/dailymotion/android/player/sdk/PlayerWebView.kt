// Stand-in for the Dailymotion player SDK's PlayerWebView, which no reachable registry serves, under the names the app
// calls: a web view that keeps what the player would be asked to do (no video is played) and hands the player's events on.
package com.dailymotion.android.player.sdk

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import m3.c0_2
import m3.p0_2
import m3.r_2

open class PlayerWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** The player's event listener (`onEvent` as [a]). */
    fun interface d_2 {
        fun a(event: c0_2)
    }

    private var eventListener: d_2? = null

    /** The load parameters (`video`, `logo`, `autoplay`…) of the video loaded last. */
    var params: Map<String, Any?> = emptyMap()
        private set
    private var playWhenReady = true
    private var fullscreenButton = false
    private var controls = false
    private var playing = false

    /** The playback position, in milliseconds. */
    var position: Long = 0
        private set

    /** Loads a video. */
    fun k(params: Map<String, Any?>) {
        this.params = params
        position = 0
        playing = params["autoplay"] != false && playWhenReady
    }

    /** Shows or hides the player's controls. */
    fun t(visible: Boolean) {
        controls = visible
    }

    /** Pauses. */
    fun n() {
        playing = false
    }

    /** Seeks to [seconds]. */
    fun q(seconds: Double) {
        position = (seconds * 1000).toLong()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
    }

    fun setFullscreenButton(shown: Boolean) {
        fullscreenButton = shown
    }

    fun setEventListener(listener: d_2) {
        eventListener = listener
    }

    /** What the player page calls for each of its events: the known ones reach the listener as their event type. */
    @JavascriptInterface
    fun triggerEvent(name: String) {
        if (name == "video_start") playing = true
        eventListener?.a(when (name) {
            "fullscreen_toggle_requested" -> r_2()
            "video_start" -> p0_2()
            else -> c0_2(name)
        })
    }
}

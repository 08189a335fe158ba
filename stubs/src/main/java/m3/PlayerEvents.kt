// Stand-in for the Dailymotion player SDK's events (com.dailymotion.android.player.sdk.events), which no reachable registry
// serves, under the names the app calls: a player event and its name, fullscreen-toggle requested, video start.
package m3

/** A player event; [a] is its name. */
open class c0_2(private val name: String) {
    fun a() = name
}

/** The user asked to enter or leave fullscreen. */
class r_2 : c0_2("fullscreen_toggle_requested")

/** A video started playing. */
class p0_2 : c0_2("video_start")

/*
 * Same flow as the podcasts callback, but for the youtube tab and the youtubeMoreVideos
 * preference; a false argument does nothing.
 */
package dk.velrotor.news_modules

import android.content.SharedPreferences
import androidx.core.content.edit
import tabbar.TabbarItemHandler

internal class UniverseActivityOnCreateClosure2(
    private val prefs: SharedPreferences,
    private val activity: UniverseActivity
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        if (active) {
            TabbarItemHandler.setStartupHandled(true)
            // The androidx edit helper applies the change asynchronously by default.
            prefs.edit {
                putBoolean("youtubeMoreVideos", false)
            }
            activity.selectTabByType("youtube")
        }
    }
}

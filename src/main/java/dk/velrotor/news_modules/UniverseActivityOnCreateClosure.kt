/*
 * Callback that acts only when given true: it marks startup as handled in TabbarItemHandler,
 * resets the podcastLinkClicked preference and selects the podcasts tab.
 */
package dk.velrotor.news_modules

import android.content.SharedPreferences
import androidx.core.content.edit
import tabbar.TabbarItemHandler

internal class UniverseActivityOnCreateClosure(
    private val prefs: SharedPreferences,
    private val activity: UniverseActivity
) : (Boolean) -> Unit {

    override fun invoke(active: Boolean) {
        // Clears the podcast link flag and opens the podcasts tab
        if (active) {
            TabbarItemHandler.setStartupHandled(true)
            prefs.edit {
                putBoolean("podcastLinkClicked", false)
            }
            activity.selectTabByType("podcasts")
        }
    }
}

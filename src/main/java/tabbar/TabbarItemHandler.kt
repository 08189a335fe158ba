/*
 * Opens whatever a tab bar item stands for. ModuleContainer items put a fragment into
 * fragment_container, FullScreen items start an activity class, and External items start the
 * intent they build. At the home tab position, FullScreen and External items show a
 * TabbarModuleFragment instead. A companion-level startupHandled flag, set from outside through
 * setStartupHandled and cleared here, decides whether a home-position ModuleContainer click shows
 * TabbarModuleFragment or the item's own fragment. Fragments are tagged with the item's
 * toString(), so a later click can find the existing fragment and show it again.
 */
package tabbar

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.preferences.UserPreferences
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.TabbarModuleFragment
import dk.velrotor.news_modules.UniverseActivity
import com.google.android.material.transition.FadeThroughProvider
import com.google.android.material.transition.MaterialFadeThrough

/**
 * Receives the callback for a login/buy click when a username is already stored. openTabItem
 * returns right after calling it without starting anything.
 */
class TabbarItemHandler(private val interaction: Interaction) {
    interface Interaction {
        fun onAlreadyLoggedIn()
    }

    companion object {
        /**
         * Shared by all handler instances. While false, a home-position ModuleContainer click with
         * no tagged fragment shows TabbarModuleFragment. While true, that click shows the item's
         * own fragment, and the flag is reset to false.
         */
        private var startupHandled: Boolean = false

        fun setStartupHandled(startupHandled: Boolean) {
            this.startupHandled = startupHandled
        }
    }

    /**
     * Builds a fresh fade-through transition targeted at the six content views by id, so only
     * those views take part in the animation. A new object is returned for each fragment it is
     * attached to.
     */
    @Synchronized
    private fun createEnterTransition(): MaterialFadeThrough {
        FadeThroughProvider()
        val transition = MaterialFadeThrough()
        transition.addTarget(IdRes.content_list)
        transition.addTarget(IdRes.content_pager)
        transition.addTarget(IdRes.content_web)
        transition.addTarget(IdRes.content_header)
        transition.addTarget(IdRes.content_grid)
        transition.addTarget(IdRes.content_empty)
        return transition
    }

    /**
     * Dispatches on which of the three TabbarItem subtypes the item is; an item of none of them
     * does nothing. Each branch compares position with UniverseActivity.getHomeTabPosition(), and
     * every fragment commit replaces fragment_container using the tag tabbarItemfound.toString().
     */
    @Synchronized
    fun openTabItem(tabbarItemfound: TabbarItem, tabbarItemConfiguration: TabbarItemConfiguration, position: Int, configuration: TabbarConfiguration, supportFragmentManager: FragmentManager, context: Context, deeplinkMap: Map<String, String>) {
        if (tabbarItemfound is TabbarItem.ModuleContainer) {

            // The new fragment and its transition are built before the tag lookup, so they are
            // created even when an existing fragment is reused below.
            val newInstance = tabbarItemfound.handleUniverseClick(tabbarItemConfiguration, deeplinkMap)
            newInstance.enterTransition = createEnterTransition()

            // The lookup needs toString() to give the same tag on each click for the same item.
            val t = supportFragmentManager.findFragmentByTag(tabbarItemfound.toString())

            if (t == null) {
                if (position == UniverseActivity.getHomeTabPosition() && !startupHandled) {
                    // When the selected item's type is "bookmarks", nothing is committed and the
                    // container keeps its current fragment. A null selectedItem counts as not
                    // bookmarks.
                    if (TabbarModuleFragment.Companion.selectedItem?.type != "bookmarks") {
                        val tabbarModuleFragment = TabbarModuleFragment.newInstance(configuration, deeplinkMap)
                        tabbarModuleFragment.enterTransition = createEnterTransition()
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(IdRes.fragment_container, tabbarModuleFragment, tabbarItemfound.toString())
                        fragmentTransaction.commit()
                    }
                } else {
                    // Clearing the flag here means that after any direct open, a later
                    // home-position click with no tagged fragment goes back to
                    // TabbarModuleFragment.
                    startupHandled = false
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(IdRes.fragment_container, newInstance, tabbarItemfound.toString())
                    fragmentTransaction.commit()
                }
            } else {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // Commits the fragment already found by tag rather than the freshly built
                // newInstance, so the same instance is shown again and newInstance is dropped.
                fragmentTransaction.replace(IdRes.fragment_container, t, tabbarItemfound.toString())
                fragmentTransaction.commit()
            }
        } else if (tabbarItemfound is TabbarItem.FullScreen) {
            // At the home position, the tab bar module fragment is shown instead of starting the
            // full-screen activity.
            if (position == UniverseActivity.getHomeTabPosition()) {
                val tabbarModuleFragment = TabbarModuleFragment.newInstance(configuration, deeplinkMap)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(IdRes.fragment_container, tabbarModuleFragment, tabbarItemfound.toString())
                fragmentTransaction.commit()
            } else {
                val cls = tabbarItemfound.handleFullScreenClick(tabbarItemConfiguration)
                val newActivity = Intent(context, cls)
                // For type "loginbuy", the supports_buy extra is set to false on the started
                // activity's intent.
                if (tabbarItemConfiguration.type == "loginbuy") {
                    newActivity.putExtra("com.velrotor.areader.kiosk.supports_buy", false)
                }
                context.startActivity(newActivity)
            }
        } else if (tabbarItemfound is TabbarItem.External) {
            if (position == UniverseActivity.getHomeTabPosition()) {
                val tabbarModuleFragment = TabbarModuleFragment.newInstance(configuration, deeplinkMap)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(IdRes.fragment_container, tabbarModuleFragment, tabbarItemfound.toString())
                fragmentTransaction.commit()
            } else {
                // A username of length 1 or more counts as logged in. A null username counts as
                // length 0, so the click goes on to build the intent.
                if (tabbarItemConfiguration.type == "loginbuy" && (UserPreferences.getInstance().username?.length ?: 0) > 0) {
                    interaction.onAlreadyLoggedIn()
                    return
                }
                val newActivity = tabbarItemfound.handleExternalClick(tabbarItemConfiguration)
                // Only an intent whose selector carries a mailto data URI, as FeedbackTabbarItem
                // builds, goes through a chooser. A missing selector or data gives null, which
                // does not equal "mailto".
                if (newActivity.selector?.data?.scheme.equals("mailto")) {
                    try {
                        context.startActivity(Intent.createChooser(newActivity, "Send mail"))
                    } catch (ex: android.content.ActivityNotFoundException) {
                        // Shown when no installed app can take the mail intent, so the click ends
                        // without an exception.
                        android.widget.Toast.makeText(context, "There are no email applications installed.", android.widget.Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // Non-mail intents, such as those back to UniverseActivity, are started
                    // directly with the given context.
                    context.startActivity(newActivity)
                }
            }
        }
    }
}

/*
 * Hosts an AudioUniverseFragment as a child under a toolbar and can open one podcast from
 * deep-link data. create() takes the deep-link map, resets a flag in a private preferences file,
 * and keeps the podcast_id entry. On resume that id is sent to the navigator once. The activity's
 * deep-link map and intent are then cleared and the id is nulled, so later resumes do nothing. The
 * toolbar's menu action is forwarded to the navigator.
 */
package dk.velrotor.news_modules.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.L
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringKeys
import javax.inject.Inject

/**
 * A simple fragment subclass.
 * Use the [PodcastFragment.create] factory method to
 * create an instance of this fragment.
 */
open class PodcastFragment : HiltUiModuleFragment() {
    @Inject
    lateinit var navigator : Navigator
    @Inject
    lateinit var appResources : AppResources
    /**
     * Set only by create() and consumed on the first onResume; null means there is nothing to
     * open.
     */
    var podcastId: String? = null

    lateinit var prefs: SharedPreferences

    private val TAG = PodcastFragment::class.java.simpleName


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(LayoutIds.fragment_podcast, container, false)
        val toolbar = view.findViewById<MaterialToolbar>(IdRes.podcast_toolbar)
        toolbar?.let {
            it.title = appResources.getString(StringKeys.podcast_title)
        }

        // Clicks go through handleMenuItemClick, which reports whether the item was handled.
        toolbar.setOnMenuItemClickListener { item -> handleMenuItemClick(this, item) }

        val fragment = AudioUniverseFragment.newInstance(true)
        try {

            // The child is added only when the container is empty, so a restored child is not
            // duplicated when the view is recreated.
            if (childFragmentManager.findFragmentById(IdRes.podcast_container) == null) {
                childFragmentManager.beginTransaction()
                    .add(IdRes.podcast_container, fragment)
                    .commit()
            }

        } catch (e: Exception) {
            L.e(TAG, "Error: $e")
        }

        return view
    }


    override fun onResume() {
        super.onResume()

        // For example, with {"podcast_id" to "abc"} the first resume opens "abc" and then clears
        // the id. An empty id skips navigation but still clears the activity's deep-link state.
        podcastId?.let {
            if (it.isNotEmpty()) {
                navigator.openPodcast(it)
            }
            (activity as BaseKtActivity).setDeeplinkMap(emptyMap())
            (activity as BaseKtActivity).setIntent(Intent())
            podcastId = null
        }
    }

    companion object {
        fun create(deeplinkMap: Map<String, String>): PodcastFragment {
            val fragment = PodcastFragment()

            // Writes podcastLinkClicked = false each time a fragment is created; apply() saves the
            // change asynchronously.
            fragment.prefs = ContextHolder.instance.context
                .getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)

            fragment.prefs.edit()
                .putBoolean("podcastLinkClicked",false)
                .apply()

            fragment.podcastId = deeplinkMap.get("podcast_id")
            return fragment
        }
    }

    /**
     * Returns true only for podcast_menu_action after delegating it to the navigator; every other
     * item returns false so it can be handled elsewhere.
     */
    private fun handleMenuItemClick(podcastFragment: PodcastFragment, item: MenuItem): Boolean {
        var returnValue = false
        if (item.itemId == IdRes.podcast_menu_action) {
            podcastFragment.navigator.openToolbarAction()
            returnValue = true
        }

        return returnValue
    }
}

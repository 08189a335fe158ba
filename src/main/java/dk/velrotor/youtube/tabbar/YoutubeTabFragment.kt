/*
 * Hosts the video list inside a tab. It inflates a layout with a toolbar, titles it from app
 * resources, and places a YoutubeFragment into the frame container through the child fragment
 * manager. Instances come from newInstance, which also opens the module's preferences and resets a
 * flag.
 */
package dk.velrotor.youtube.tabbar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.velrotor.reader.base.ContextHolder
import dk.velrotor.youtube.R

class YoutubeTabFragment : YoutubeTabbarFragment() {
    /**
     * lateinit and assigned here only by newInstance, so an instance built another way throws on
     * first access.
     */
    lateinit var prefs: SharedPreferences
    private val appResources = ContextHolder.instance.appResources

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_youtube_tab, container, false)
        view?.apply {
            val toolbar: Toolbar = findViewById(R.id.youtube_toolbar_menu)
            toolbar.title = appResources.getString(R.string.youtube_title)
            val frameLayoutId = findViewById<FrameLayout>(R.id.youtube_fragment)
            // The transaction is begun only while the container is empty. After recreation the
            // child manager restores the existing YoutubeFragment, and adding one again would
            // stack a duplicate.
            val fragmentTransaction : FragmentTransaction? = childFragmentManager
                .takeIf { it.findFragmentById(frameLayoutId.id) == null }?.beginTransaction()
            fragmentTransaction?.let {
                it.replace(frameLayoutId.id, YoutubeFragment())
                    .commit()
            }
        }

        return view
    }

    companion object {
        fun newInstance(deeplinkMap: Map<String, String>): YoutubeTabFragment {
            val fragment = YoutubeTabFragment()
            // Opens the module's private preferences file through the context held by
            // ContextHolder.
            fragment.prefs = ContextHolder.instance.context
                .getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
            // apply writes in the background; each new tab starts with youtubeMoreVideos set to
            // false.
            fragment.prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
            return fragment
        }
    }
}

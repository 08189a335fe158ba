/*
 * Shows a playlist's videos in a scrolling list. The view is inflated with a linear layout, and
 * then a coroutine tied to the view's lifecycle loads the items off the main thread. The result is
 * bound on the main thread, with a grid layout and an adapter. The playlist id comes from app
 * resources, and each resume reports the screen as viewed.
 */
package dk.velrotor.youtube.tabbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import content.ContentLoader
import content.YoutubeAdapter
import dk.velrotor.youtube.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YoutubeFragment : Fragment() {

    /**
     * Set in onCreateView and read later by the loading coroutine; it is null if the layout has no
     * view with this id.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created only after loading finishes, and it replaces the linear manager set at inflation.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Looked up only once loading finishes, so setProgressVisible does nothing before then.
     */
    private var progressBar: ProgressBar? = null
    private val appResources = ContextHolder.instance.appResources

    /**
     * INVISIBLE rather than GONE keeps the bar's space reserved in the layout.
     */
    private fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_youtube, container, false)
        recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)?.also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(view.context)
        }

        val playlistId = appResources.getString(R.string.youtube_playlist_id)
        val mYouTubeContentLoader = ContentLoader()

        // The view lifecycle's scope cancels this job when the view is destroyed. The load runs on
        // IO to keep network or disk work off the UI thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val youTubeItems = mYouTubeContentLoader.load(playlistId)
            withContext(Dispatchers.Main) {
                // Two columns on larger screens, one otherwise
                gridLayoutManager =
                    GridLayoutManager(activity, if (Screen.isTablet() || Screen.isLargeScreen()) 2 else 1)
                val layoutManager: GridLayoutManager? = gridLayoutManager
                // Example: on a tablet the span count is 2, so items sit in two columns; on a
                // phone it is 1, which gives the same single column as before.
                recyclerView?.layoutManager = layoutManager
                progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
                setProgressVisible(true)
                // With an empty result no adapter is set, so the list stays blank.
                if (youTubeItems.isNotEmpty()) {
                    recyclerView?.adapter =
                        YoutubeAdapter(viewLifecycleOwner.lifecycle, youTubeItems, false)
                }
                setProgressVisible(false)
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this tab counts as a new screen view.
        TrackingUtilities.trackScreen("Videos")
    }
}

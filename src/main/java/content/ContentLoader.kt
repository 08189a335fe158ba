package content

import android.net.Uri
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import dk.velrotor.youtube.util.YoutubeContentItem
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/** Loads a YouTube playlist's videos from the YouTube Data API's playlistItems, under the configured base URL. */
class ContentLoader {

    /** The playlist's videos in the playlist's order, without those the API gave incomplete; none if it can't be loaded. Blocking. */
    fun load(playlistId: String): List<YoutubeContentItem> = try {
        val url = ContextHolder.instance.appResources.getString(R.string.youtube_playlist_items_url, Uri.encode(playlistId))
        val items = URLHelper.request(url).use { JSONObject(it.body!!.string()).getJSONArray("items") }
        (0 until items.length()).map { YoutubeContentItem(items.getJSONObject(it)) }.filterNot { it.hasFetchError() }
    } catch (e: IOException) {
        L.e(TAG, "Could not load the playlist $playlistId", e)
        emptyList()
    } catch (e: JSONException) {
        L.e(TAG, "Could not read the playlist $playlistId", e)
        emptyList()
    }

    private companion object {
        const val TAG = "ContentLoader"
    }
}

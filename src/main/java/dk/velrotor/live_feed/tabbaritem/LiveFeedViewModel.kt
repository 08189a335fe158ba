/*
 * Parses a feed URL and hands its items to the fragment as a flow that emits at most one list.
 */
package dk.velrotor.live_feed.tabbaritem

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.FullRSS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFeedViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The flow is cold, so parsing reruns on each collection.
     */
    suspend fun getRssItems(url: String): Flow<List<FullRSS>> = flow {
        // Nothing is emitted when the feed cannot be parsed
        runCatching {
            FullRSS.parse(url)
        }.onSuccess {
            emit(it.fullRSSItems)
        }
    }
}

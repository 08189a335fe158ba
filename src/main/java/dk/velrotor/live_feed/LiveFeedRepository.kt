/*
 * Fetches a feed's items. The URL first goes through URLHelper.prepareUrl, then FullRSS.parse runs
 * on the IO dispatcher, and the parsed fullRSSItems are returned to the suspended caller.
 */
package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.parser.FullRSSParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveFeedRepository {

    suspend fun getLiveFeedItems(urlLiveFeed: String): List<FullRSS> {
        val urlEnriched = URLHelper.prepareUrl(urlLiveFeed)

        val itemsList: FullRSSParser =
            withContext(Dispatchers.IO) {
                FullRSS.parse(urlEnriched)
            }

        return itemsList.fullRSSItems
    }
}

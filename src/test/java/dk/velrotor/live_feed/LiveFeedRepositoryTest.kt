/*
 * Loads the feed from its URL and checks the parsed categories and image addresses. It then checks
 * that the same items come back when the server is down, once they have been saved to the feed
 * cache and the in-memory cache has been cleared.
 */
package dk.velrotor.live_feed

import cache.FeedCache
import cache.TimeOutCache
import com.velrotor.reader.base.network.StandInTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveFeedRepositoryTest : StandInTest() {

    @Test
    fun feedOfTheConfiguredUrlParsesWithCategoriesAndIsServedOffline() = runBlocking {
        val items = LiveFeedRepository().getLiveFeedItems("https://content.velrotor.example/rss/news.xml")
        assertEquals(listOf("Local", "Politics", "Sport", "Local"), items.map { it.category })
        // The item's image address points at the server's base URL.
        assertEquals("${server.baseUrl}images/rss/news-1.png", items[0].image)
        // A query string on the feed URL yields the same items.
        assertEquals(items, LiveFeedRepository().getLiveFeedItems("https://content.velrotor.example/rss/news.xml?section=local%2Fnews"))
        FeedCache.save(items)
        server.stop()
        TimeOutCache.clear()
        // With the server stopped and the memory cache empty, the items can only come from the
        // saved feed cache.
        assertEquals(items, TimeOutCache.getItems())
    }
}

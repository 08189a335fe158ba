package cache

import com.velrotor.reader.base.model.FullRSS

/** The live feed items fetched within the last minutes in memory; older or cleared, the stored [FeedCache] copy. */
object TimeOutCache {

    private const val TIMEOUT_MS = 15 * 60 * 1000L
    private var items: List<FullRSS> = emptyList()
    private var savedAt = 0L

    @Synchronized
    fun put(items: List<FullRSS>) {
        this.items = items
        savedAt = System.currentTimeMillis()
    }

    fun getItems(): List<FullRSS> {
        val current = synchronized(this) {
            // In-memory items count only while non-empty and younger than 15 minutes (900 000 ms);
            // otherwise the stored FeedCache copy is read, outside the lock.
            if (items.isNotEmpty() && System.currentTimeMillis() - savedAt < TIMEOUT_MS) items else null
        }
        return current ?: FeedCache.getItems()
    }

    @Synchronized
    fun clear() {
        items = emptyList()
    }
}

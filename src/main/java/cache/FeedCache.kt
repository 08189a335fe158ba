/*
 * Keeps the live feed on disk as one serialized list and hands each saved list to TimeOutCache.
 * Both methods lock the object, so within this process a read never overlaps a write.
 */
package cache

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.Logging
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** The live feed items last fetched, stored on disk so that they can be shown offline. */
object FeedCache {

    private val file: File get() = File(ContextHolder.instance.context.filesDir, "live_feed_items.ser")

    @Synchronized
    fun save(items: List<FullRSS>) {
        // The items are written as an ArrayList, which is serializable; a failed write is only
        // logged.
        runCatching { ObjectOutputStream(file.outputStream()).use { it.writeObject(ArrayList(items)) } }
            .onFailure { Logging.error(this, "Could not store the live feed", it) }
        TimeOutCache.put(items)
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun getItems(): List<FullRSS> =
        if (!file.exists()) emptyList()
        else runCatching { ObjectInputStream(file.inputStream()).use { it.readObject() as List<FullRSS> } }.getOrDefault(emptyList())
}

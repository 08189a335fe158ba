/*
 * Serializable RSS item keyed by guid, or by link when guid is null. It carries read state, local
 * file names derived from hashes, and published text reparsed through fixed input patterns. parse
 * opens a URL and hands its stream to FullRSSParser.
 */
package com.velrotor.reader.base.model

import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.parser.FullRSSParser
import java.io.Serializable
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class FullRSS(
    val guid: String?,
    val title: String?,
    val link: String,
    val description: String?,
    val subtitle: String?,
    val category: String,
    val image: String?,
    val imageSize: ImageSize,
    val published: String?
) : Serializable {

    data class ImageSize(val width: Int, val height: Int) : Serializable

    var isRead: Boolean = false

    val id: String get() = guid ?: link
    /**
     * Hex of the id's hashCode, so a hash of -1 gives "rss/ffffffff.html"; ids with equal hashes
     * share a file.
     */
    val localFileName: String get() = "rss/" + Integer.toHexString(id.hashCode()) + ".html"
    val publishedTimestamp: String? get() = format("yyyy-MM-dd HH:mm")
    val publishedDate: String? get() = format("yyyy-MM-dd")

    /**
     * A null url hashes to 0, giving "rss/0_"; otherwise the last path segment is kept without its
     * query.
     */
    fun getLocalImageName(url: String?): String =
        "rss/" + Integer.toHexString(url.hashCode()) + "_" + url.orEmpty().substringAfterLast('/').substringBefore('?')

    fun markAsRead() {
        isRead = true
    }

    private fun format(pattern: String): String? = publishedAt()?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) }

    /**
     * Patterns are tried in order in Locale.US on the trimmed text, and a failed parse becomes
     * null. If none match, both formatted dates are null. A new SimpleDateFormat is made per call.
     */
    private fun publishedAt(): Date? = published?.let { value ->
        DATE_FORMATS.firstNotNullOfOrNull { runCatching { SimpleDateFormat(it, Locale.US).parse(value.trim()) }.getOrNull() }
    }

    companion object {
        private val DATE_FORMATS = listOf("EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssXXX")

        /**
         * The stream is closed once the parser's constructor returns, so the parser must read
         * everything there.
         */
        @JvmStatic
        fun parse(url: String): FullRSSParser = URL(URLHelper.prepareUrl(url)).openStream().use { FullRSSParser(it) }
    }
}

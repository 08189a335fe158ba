/*
 * Parses a two-item RSS feed with FullRSSParser and checks what each item keeps: its title and
 * only its first category. The id is the guid, or the link when there is none. The publication
 * time is expressed in the default time zone, and the image and width come from media:content. An
 * unparseable date and a missing image come out as null.
 */
package com.velrotor.reader.base.parser

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FullRSSParserTest {

    private val feed = """<?xml version="1.0"?>
        <rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/"><channel><title>Feed</title><link>https://n.example/</link>
        <item><title>Storm</title><link>https://n.example/a</link><guid>g1</guid><category>Weather</category><category>Local</category>
          <pubDate>Tue, 05 Mar 2024 14:30:00 +0000</pubDate><media:content url="https://n.example/a.jpg" medium="image" width="640" height="360"/></item>
        <item><title>Vote</title><link>https://n.example/b</link><category>Politics</category><pubDate>bad date</pubDate></item>
        </channel></rss>"""

    @Test
    fun parsesItemsCategoriesDatesAndImages() {
        val items = FullRSSParser(feed.byteInputStream()).fullRSSItems
        assertEquals(listOf("Storm", "Vote"), items.map { it.title })
        assertEquals(listOf("Weather", "Politics"), items.map { it.category })
        assertEquals(listOf("g1", "https://n.example/b"), items.map { it.id })
        val zone = TimeZone.getDefault()
        // The expected strings assume the default zone is GMT+2 when the values are read, so 14:30
        // +0000 reads as 16:30. The finally block restores the previous zone so later tests keep
        // it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"))
        try {
            assertEquals("2024-03-05 16:30", items[0].publishedTimestamp)
            assertEquals("2024-03-05", items[0].publishedDate)
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals(null, items[1].publishedDate)
        assertEquals("https://n.example/a.jpg" to 640, items[0].image to items[0].imageSize.width)
        assertEquals(null, items[1].image)
    }
}

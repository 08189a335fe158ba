/*
 * Checks archive search through the content API over two titles: the same query in upper and lower
 * case pages through the same two hits one at a time using the returned offset, and a blank query
 * finds nothing.
 */
package com.velrotor.reader.base.network.api

import com.velrotor.reader.base.network.StandInTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ArchiveSearchTest : StandInTest() {

    @Test
    fun pagesMatchingTheQueryArePagedAndAnEmptyQueryFindsNothing() = runBlocking {
        val titles = "velrotor/daily,velrotor/weekend"
        val first = contentApi.searchArchive(titles, "Harbour TRAM", 0, 1)
        assertEquals(listOf("1006" to 1), first.searchResults.map { it.catalog to it.page })
        // With limit 1 and maxResults 2, the next offset is 0 + 1 = 1.
        assertEquals(2 to 1, first.maxResults to first.nextOffset)
        val second = contentApi.searchArchive(titles, "harbour tram", first.nextOffset!!, 1)
        assertEquals(listOf("2024-03-11"), second.searchResults.map { it.date })
        assertTrue("tram line to the harbour" in second.searchResults[0].textSnippets.single())
        // Offset 1 plus limit 1 reaches maxResults 2, so no further page is offered.
        assertNull(second.nextOffset)
        // A query of only a space counts as empty.
        val empty = contentApi.searchArchive(titles, " ", 0, 2)
        assertEquals(0 to null, empty.searchResults.size to empty.nextOffset)
    }
}

/*
 * Tests KioskRepository against StandInTest's server. It checks the newest editions of the
 * configured titles, the editions of one date, and a paged run of one title's editions. It also
 * checks that a downloaded edition is read from the database once the server is stopped.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.utils.UserConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class KioskRepositoryTest : StandInTest() {

    @Test
    fun latestEditionsOfConfiguredTitlesAndEditionsOfADate() = runBlocking {
        val latest = kioskRepository.getProvisional(UserConfig.allTitles()).provisionalItems
        // One newest edition for each of the two configured titles.
        assertEquals(listOf("2025-03-12" to 1006, "2025-03-08" to 2002), latest.map { it.publicationDate to it.catalog })
        // Cover URLs are built on the server's base URL, so they point back at the same server.
        assertEquals("${server.baseUrl}images/velrotor/1006/cover.png", latest[0].coverImageUrl)
        val ofDate = kioskRepository.getProvisionalForTitles(UserConfig.allTitles(), "2024-03-09").provisionalItems
        assertEquals(listOf(2001), ofDate.map { it.catalog })
        // Starting at 2025-03-11 with a count of 2 yields that date and the day before it.
        val page = kioskRepository.getProvisionals(arrayOf("velrotor/daily"), "2025-03-11", 2).provisionalItems
        assertEquals(listOf("2025-03-11", "2025-03-10"), page.map { it.publicationDate })
    }

    @Test
    fun offlineADownloadedEditionComesFromTheDatabase() = runBlocking {
        DatabaseHelper.getInstance().saveCatalog(Catalog("velrotor", 1005, "10050", "Velrotor Daily", "2025-03-11", pageCount = 2), emptyList(), emptyList())
        // With the server stopped, the item can only come from the catalog saved above, and its
        // folder id string 10050 comes back as a Long.
        server.stop()
        val item = kioskRepository.getProvisionalForCatalog("velrotor", 1005).provisionalItems.single()
        assertEquals("2025-03-11" to 10050L, item.publicationDate to item.folderId)
    }
}

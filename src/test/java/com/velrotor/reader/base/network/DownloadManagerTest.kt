package com.velrotor.reader.base.network

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DownloadManagerTest : StandInTest() {

    @Test
    fun anEditionDownloadsOnlyOnceTheUserIsSubscribed() = runBlocking {
        val item = contentApi.getProvisional("velrotor", 1006).provisionalItems.single()
        val db = DatabaseHelper.getInstance()
        val folder = Storage.getInstance().getFile("velrotor/1006")
        // downloadProvisional returns false when refused, and the refusal is kept as the
        // download's status.
        assertFalse(DownloadManager().downloadProvisional(item, false, true))
        assertEquals(403, DownloadManager().getDownloadInfo("velrotor", 1006)!!.status)
        assertFalse(folder.exists())
        assertNull(db.getCatalog("velrotor", 1006))

        server.subscribed = true
        assertTrue(DownloadManager().downloadProvisional(item, false, true))
        // Returns once the status is neither 190 nor 192, or after 10 s; the result is checked
        // through the stored catalog.
        awaitDownload("velrotor", 1006)
        val catalog = db.getCatalog("velrotor", 1006)!!
        assertTrue(catalog.isDownloaded)
        assertEquals(listOf("Local", "Politics", "Sport"), db.getSections(catalog).map { it.name })
        assertEquals(listOf("d1006-1", "d1006-2", "d1006-3"), db.getArticles(catalog, null).map { it.refID })
        // The expected files are the catalog XML, one image per article named by its refID, and
        // one image per page, sorted by relative path.
        assertEquals(listOf("catalog.xml", "images/d1006-1.png", "images/d1006-2.png", "images/d1006-3.png", "pages/1.png", "pages/2.png", "pages/3.png"),
            folder.walk().filter { it.isFile }.map { it.relativeTo(folder).path }.sorted().toList())
        DownloadManager().deleteCatalog(catalog)
        // Deleting removes both the folder and the database row and leaves no download running.
        assertFalse(folder.exists() || db.getCatalog("velrotor", 1006) != null || DownloadManager().isDownloading)
    }
}

/** Waits (at most 10 s) for the background download of an edition to end and returns its status. */
fun awaitDownload(customer: String, catalog: Int): Int? {
    val until = System.currentTimeMillis() + 10_000
    // A missing status ends the wait at once, so this is only useful after a download has been
    // started.
    while (DownloadManager().getDownloadInfo(customer, catalog)?.status.let { it == 190 || it == 192 } && System.currentTimeMillis() < until) Thread.sleep(20)
    return DownloadManager().getDownloadInfo(customer, catalog)?.status
}

/** Waits (at most 10 s) until no edition download runs: the download manager is shared by the whole test run. */
fun awaitNoDownload() {
    val until = System.currentTimeMillis() + 10_000
    while (DownloadManager().isDownloading && System.currentTimeMillis() < until) Thread.sleep(20)
}

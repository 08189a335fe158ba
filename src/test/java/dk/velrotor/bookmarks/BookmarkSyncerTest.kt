/*
 * Syncs bookmarks with the server and checks both directions. Pending changes are sent, and the
 * server's list is then applied to a device that has never synced. Applying the list adds a
 * missing bookmark, deletes one the server no longer holds, and creates a catalog that holds only
 * the bookmarked article.
 */
package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Bookmark.BookmarkStatus
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BookmarkSyncerTest : StandInTest() {

    @Test
    fun pendingBookmarksAreSentAndTheServersAnswerApplied() {
        val db = DatabaseHelper.getInstance()
        val kept = Bookmark("velrotor", 1004, 1, "d1004-1")
        val removed = Bookmark("velrotor", 1005, 1, "d1005-1").apply { status = BookmarkStatus.DELETE }
        db.insertBookmark(kept)
        db.insertBookmark(removed)
        // One new bookmark and one marked for deletion are pending; after a successful sync only
        // the new one is left, now SYNCED.
        assertTrue(BookmarkSyncer.syncBookmarks(BookmarkSyncer.getPendingBookmarks(db)))
        assertEquals(listOf(kept to BookmarkStatus.SYNCED), db.getBookmarksByStatus(*BookmarkStatus.values()).map { it to it.status })

        // Another device of the user, never synced, holding the removed one: the server's list is applied there.
        db.deleteBookmark(kept)
        // A synced copy of the removed bookmark stands for what the other device still holds
        // locally.
        db.insertBookmark(removed.copy().apply { status = BookmarkStatus.SYNCED })
        // An empty sync time marks this device as never synced, so the next sync takes the
        // server's whole list.
        ReaderPreferenceUtilities.setPreferencesString("com.velrotor.reader.bookmarks_sync_time", "")
        server.subscribed = true
        // Nothing is pending, so this sync only applies the server's answer.
        assertTrue(BookmarkSyncer.syncBookmarks(mutableListOf()))
        assertEquals(BookmarkStatus.SYNCED, db.getBookmark("velrotor", 1004, 1, "d1004-1")?.status)
        assertNull(db.getBookmark("velrotor", 1005, 1, "d1005-1"))
        // The bookmark's catalog is created with partial content holding only the bookmarked
        // article, and its download then completes with status 200.
        val catalog = db.getCatalog("velrotor", 1004)!!
        assertEquals(PartialContent.Bookmarks, catalog.partialContent)
        assertEquals(listOf("d1004-1"), db.getArticles(catalog, null).map { it.refID })
        assertEquals(200, awaitDownload("velrotor", 1004))
    }
}

/*
 * Tests the DatabaseHelper singleton on a Robolectric application. A catalog saved with its
 * sections and articles reads back equal, is found by a catalog query, and leaves nothing behind
 * when deleted. A bookmark moved to DELETE status can still be found by status but drops out of
 * the bookmark lists until it is deleted.
 */
package com.velrotor.reader.base.database

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Bookmark.BookmarkStatus
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.model.Section
import dk.velrotor.bookmarks.BookmarksRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    /**
     * The ContextHolder is built with the application first, and only then is the database
     * singleton fetched.
     */
    private val db = RuntimeEnvironment.getApplication().let { ContextHolder(it); DatabaseHelper.getInstance() }
    private val catalog = Catalog("dz", 42, "f1", "Daily", "2024-05-03", pageCount = 2, pagesToDownload = listOf(2))
    private val article = Article(catalog, 0, "a1", "r1", 1, "2024-05-03", title = "Title", images = listOf(Image("http://x/i.jpg", 10, 20)))

    @Test
    fun catalogWithSectionsAndArticlesIsSavedReadBackAndDeleted() {
        // The second article is a copy placed on page 2 under its own ids, so the refid condition
        // below must pick out just the first.
        db.saveCatalog(catalog, listOf(Section("News", 1, 1, 2)), listOf(article, article.copy(articleId = "a2", refID = "r2", page = 2)))
        assertEquals(catalog, db.getCatalog("dz", 42))
        assertEquals(listOf(Section("News", 1, 1, 2)), db.getSections(catalog))
        val articles = db.getArticles(catalog, "refid = 'r1'")
        // The database gives the stored article its id, so the expected copy takes that id from
        // the read-back row; every other field, images included, must round-trip unchanged.
        assertEquals(listOf(article.copy(id = articles[0].id)), articles)
        // The condition strings passed here and to getArticles are SQL fragments on stored column
        // names.
        assertEquals(listOf(catalog), db.getCatalogs(null, "published DESC", "partialcontent = 'Full'"))
        db.deleteCatalog(catalog)
        assertNull(db.getCatalog("dz", 42))
        // Deleting the catalog also removes its sections and articles, and with a null condition
        // getArticles covers all of the catalog's articles.
        assertTrue(db.getArticles(catalog, null).isEmpty() && db.getSections(catalog).isEmpty())
    }

    @Test
    fun bookmarkAddAndRemoveAreStored() {
        db.saveCatalog(catalog, emptyList(), listOf(article))
        val bookmark = Bookmark("dz", 42, 1, "r1")
        db.insertBookmark(bookmark)
        // The repository reads the same database and returns the article the bookmark points to by
        // refID.
        assertEquals(listOf("Title"), runBlocking { BookmarksRepository().getBookmarkArticlesFromDb() }.map { it.title })
        db.updateBookmarkStatus(bookmark, BookmarkStatus.DELETE)
        assertEquals(BookmarkStatus.DELETE, db.getBookmark("dz", 42, 1, "r1")!!.status)
        // A bookmark in DELETE status is still stored, as the line above shows, yet both of these
        // lists leave it out.
        assertTrue(db.getBookmarks(catalog).isEmpty() && db.getBookmarkedArticles().isEmpty())
        // The status query takes several statuses at once and still finds the bookmark.
        assertEquals(listOf(bookmark), db.getBookmarksByStatus(BookmarkStatus.NEW, BookmarkStatus.DELETE))
        db.deleteBookmark(bookmark)
        assertTrue(db.getCatalogBookmarks(catalog).isEmpty())
    }
}

/*
 * Keeps downloaded catalogs in a plain SQLite file, together with their sections and articles, the
 * user's bookmarks and the template packages. Rows are keyed by customer and catalog id. Saving or
 * deleting a catalog rewrites its sections and articles inside one transaction, while bookmark
 * rows are left alone. Each bookmark carries a status, and rows marked for deletion are hidden
 * from the reader. Each article is stored whole as a Java-serialized blob and read back with its
 * catalog and row id attached. One shared instance is handed out through getInstance.
 */
package com.velrotor.reader.base.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.model.TemplatePackage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** The downloaded catalogs with their sections and articles, the bookmarks and the template packages. */
class DatabaseHelper private constructor(private val context: Context) : SQLiteOpenHelper(context, "reader.db", null, 1) {

    /**
     * Every table repeats customer and catalogid instead of pointing to the catalogs row. Articles
     * get an autoincrement id that also orders the articles within a page. Bookmarks are unique
     * per catalog, page and ref id.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE catalogs (customer TEXT NOT NULL, catalogid INTEGER NOT NULL, folderid TEXT, title TEXT, published TEXT, spreadversion INTEGER, pagecount INTEGER, pagestodownload TEXT, partialcontent TEXT, kept INTEGER, PRIMARY KEY (customer, catalogid))")
        db.execSQL("CREATE TABLE sections (customer TEXT NOT NULL, catalogid INTEGER NOT NULL, name TEXT, number INTEGER, pagefrom INTEGER, pageto INTEGER)")
        db.execSQL("CREATE TABLE articles (id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL, catalogid INTEGER NOT NULL, articleid TEXT, refid TEXT, page INTEGER, data BLOB)")
        db.execSQL("CREATE TABLE bookmarks (customer TEXT NOT NULL, catalogid INTEGER NOT NULL, page INTEGER, refid TEXT, status TEXT, PRIMARY KEY (customer, catalogid, page, refid))")
        db.execSQL("CREATE TABLE templatepackages (customer TEXT NOT NULL, name TEXT NOT NULL, version TEXT, url TEXT, PRIMARY KEY (customer, name))")
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below 1, the version passed to
     * the constructor. A new file goes through onCreate instead.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun getCatalogs(customer: String?, orderBy: String?, where: String?): List<Catalog> {
        // Builds the selection from whichever filters are given. Customer "acme" with where "kept
        // = 1" gives "customer = ? AND (kept = 1)" with args ["acme"]. With neither filter the
        // selection is null, and every catalog comes back.
        val selection = listOfNotNull(customer?.let { "customer = ?" }, where?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }
        return readableDatabase.query("catalogs", null, selection, listOfNotNull(customer).toTypedArray(), null, null, orderBy)
            .use { c -> generateSequence { if (c.moveToNext()) c.toCatalog() else null }.toList() }
    }

    /**
     * The primary key allows at most one matching row.
     */
    fun getCatalog(customer: String, catalogId: Int): Catalog? =
        getCatalogs(customer, null, "catalogid = $catalogId").firstOrNull()

    /** Stores a downloaded catalog, replacing its earlier sections and articles. */
    fun saveCatalog(catalog: Catalog, sections: List<Section>, articles: List<Article>) = transaction { db ->
        deleteCatalogRows(db, catalog, "sections", "articles")
        // Replace keeps a single catalogs row when the same catalog is saved again. Its earlier
        // sections and articles were deleted just above, so they are not doubled.
        db.insertWithOnConflict("catalogs", null, catalog.toValues(), SQLiteDatabase.CONFLICT_REPLACE)
        sections.forEach { s ->
            db.insert("sections", null, catalog.keyValues().apply {
                put("name", s.name); put("number", s.number); put("pagefrom", s.pageFrom); put("pageto", s.pageTo)
            })
        }
        articles.forEach { a ->
            db.insert("articles", null, catalog.keyValues().apply {
                put("articleid", a.articleId); put("refid", a.refID); put("page", a.page); put("data", serialize(a))
            })
        }
    }

    /**
     * Changes only the catalog's own columns. When no row matches, nothing is written.
     */
    fun updateCatalog(catalog: Catalog) {
        writableDatabase.update("catalogs", catalog.toValues(), KEY, catalog.keyArgs())
    }

    /** Removes a catalog with its sections and articles; its bookmarks stay. */
    fun deleteCatalog(catalog: Catalog) = transaction { db -> deleteCatalogRows(db, catalog, "catalogs", "sections", "articles") }

    fun getSections(catalog: Catalog): List<Section> =
        readableDatabase.query("sections", null, KEY, catalog.keyArgs(), null, null, "pagefrom, number").use { c ->
            generateSequence {
                if (c.moveToNext()) Section(c.str("name"), c.int("number"), c.int("pagefrom"), c.int("pageto")) else null
            }.toList()
        }

    /**
     * A null catalog yields an empty list without any query. An extra where clause is ANDed in
     * parentheses after the key. Rows come back by page, then by insertion id.
     */
    fun getArticles(catalog: Catalog?, where: String?): MutableList<Article> {
        catalog ?: return mutableListOf()
        val selection = KEY + (where?.let { " AND ($it)" } ?: "")
        return readableDatabase.query("articles", null, selection, catalog.keyArgs(), null, null, "page, id")
            .use { c -> generateSequence { if (c.moveToNext()) c.toArticle(catalog) else null }.toMutableList() }
    }

    /**
     * Takes the first matching article from any of the customer's catalogs, then loads that
     * catalog. Returns null when no article matches or when its catalog row is gone.
     */
    fun getDynamicArticle(customer: String, articleId: String): Article? =
        readableDatabase.query("articles", null, "customer = ? AND articleid = ?", arrayOf(customer, articleId), null, null, null, "1")
            .use { c -> if (c.moveToNext()) getCatalog(customer, c.int("catalogid"))?.let { c.toArticle(it) } else null }

    /** The articles with an active bookmark, across all stored catalogs. */
    fun getBookmarkedArticles(): MutableList<Article> =
        getBookmarksByStatus(Bookmark.BookmarkStatus.NEW, Bookmark.BookmarkStatus.SYNCED)
            .groupBy { it.customer to it.catalogId }
            .flatMap { (key, bookmarks) ->
                val refIds = bookmarks.map { it.refId }.toSet()
                // Runs one query per catalog. Bookmarks whose catalog is no longer stored find no
                // catalog and add nothing.
                getArticles(getCatalog(key.first, key.second), null).filter { it.refID in refIds }
            }.toMutableList()

    fun getBookmark(customer: String, catalogId: Int, page: Int, refId: String): Bookmark? =
        queryBookmarks(BOOKMARK_KEY, arrayOf(customer, catalogId.toString(), page.toString(), refId)).firstOrNull()

    /** Every bookmark row of a catalog, including those waiting to be deleted on the server. */
    fun getCatalogBookmarks(catalog: Catalog): List<Bookmark> = queryBookmarks(KEY, catalog.keyArgs())

    /** The bookmarks of a catalog that the reader shows as set. */
    fun getBookmarks(catalog: Catalog): List<Bookmark> =
        getCatalogBookmarks(catalog).filter { it.status != Bookmark.BookmarkStatus.DELETE }

    /**
     * Uses one placeholder per status: (NEW, SYNCED) gives "status IN (?, ?)" with args ["NEW",
     * "SYNCED"].
     */
    fun getBookmarksByStatus(vararg status: Bookmark.BookmarkStatus): MutableList<Bookmark> =
        queryBookmarks("status IN (${status.joinToString { "?" }})", status.map { it.name }.toTypedArray())

    fun insertBookmark(bookmark: Bookmark) {
        // Replaces on the four-column key, so setting a bookmark again, for example one marked
        // DELETE, overwrites its status instead of failing.
        writableDatabase.insertWithOnConflict("bookmarks", null, ContentValues().apply {
            put("customer", bookmark.customer); put("catalogid", bookmark.catalogId); put("page", bookmark.page)
            put("refid", bookmark.refId); put("status", bookmark.status.name)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateBookmarkStatus(bookmark: Bookmark, status: Bookmark.BookmarkStatus) {
        // The object's status changes even if no row matches its key.
        bookmark.status = status
        writableDatabase.update("bookmarks", ContentValues().apply { put("status", status.name) }, BOOKMARK_KEY, bookmark.keyArgs())
    }

    fun deleteBookmark(bookmark: Bookmark) {
        writableDatabase.delete("bookmarks", BOOKMARK_KEY, bookmark.keyArgs())
    }

    fun getTemplatePackages(): List<TemplatePackage> =
        readableDatabase.query("templatepackages", null, null, null, null, null, "customer, name").use { c ->
            generateSequence {
                if (c.moveToNext()) TemplatePackage(c.str("customer"), c.str("name"), c.str("version"), c.str("url")) else null
            }.toList()
        }

    fun saveTemplatePackage(templatePackage: TemplatePackage) {
        writableDatabase.insertWithOnConflict("templatepackages", null, ContentValues().apply {
            put("customer", templatePackage.customer); put("name", templatePackage.name)
            put("version", templatePackage.version); put("url", templatePackage.url)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Rows come back by catalog id, then page. Stored status text that is not an enum name makes
     * valueOf throw.
     */
    private fun queryBookmarks(selection: String, args: Array<String>): MutableList<Bookmark> =
        readableDatabase.query("bookmarks", null, selection, args, null, null, "catalogid, page").use { c ->
            generateSequence {
                if (c.moveToNext()) Bookmark(c.str("customer"), c.int("catalogid"), c.int("page"), c.str("refid"))
                    .apply { status = Bookmark.BookmarkStatus.valueOf(c.str("status")) } else null
            }.toMutableList()
        }

    /**
     * Every listed table has the customer and catalogid columns, so the same key works in each.
     */
    private fun deleteCatalogRows(db: SQLiteDatabase, catalog: Catalog, vararg tables: String) =
        tables.forEach { db.delete(it, KEY, catalog.keyArgs()) }

    /**
     * Commits only if block returns normally. An exception skips setTransactionSuccessful, and
     * endTransaction then rolls back all of the block's writes.
     */
    private fun transaction(block: (SQLiteDatabase) -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun Catalog.keyArgs() = arrayOf(customer, catalogId.toString())
    private fun Catalog.keyValues() = ContentValues().apply { put("customer", customer); put("catalogid", catalogId) }
    private fun Catalog.toValues() = keyValues().apply {
        put("folderid", folderId); put("title", title); put("published", published); put("spreadversion", spreadVersion)
        // Pages are stored as comma-joined text: [3, 4] becomes "3,4", and an empty list becomes
        // an empty string.
        put("pagecount", pageCount); put("pagestodownload", pagesToDownload.joinToString(","))
        put("partialcontent", partialContent.name); put("kept", if (isKept) 1 else 0)
    }
    private fun Bookmark.keyArgs() = arrayOf(customer, catalogId.toString(), page.toString(), refId)

    /**
     * A NULL column reads as an empty string, so text columns never yield null. A missing column
     * throws.
     */
    private fun Cursor.str(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""
    private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

    private fun Cursor.toCatalog() = Catalog(
        str("customer"), int("catalogid"), str("folderid"), str("title"), str("published"), int("spreadversion"),
        int("pagecount"), str("pagestodownload").split(',').mapNotNull { it.toIntOrNull() },
        PartialContent.valueOf(str("partialcontent")), int("kept") == 1
    )

    private fun Cursor.toArticle(catalog: Catalog): Article {
        // The blob must hold an Article written by serialize. The object read back is copied with
        // the given catalog and this row's id, so both come from the database.
        val stored = ObjectInputStream(ByteArrayInputStream(getBlob(getColumnIndexOrThrow("data")))).use { it.readObject() as Article }
        return stored.copy(catalog = catalog, id = getLong(getColumnIndexOrThrow("id")))
    }

    private fun serialize(article: Article): ByteArray =
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(article) } }.toByteArray()

    companion object {
        private const val KEY = "customer = ? AND catalogid = ?"
        private const val BOOKMARK_KEY = "customer = ? AND catalogid = ? AND page = ? AND refid = ?"
        @Volatile
        private var instance: DatabaseHelper? = null

        /** The helper for the application context that [ContextHolder] holds. */
        @JvmStatic
        @Synchronized
        fun getInstance(): DatabaseHelper {
            // The instance is rebuilt whenever ContextHolder holds a different application context
            // object, compared by identity.
            val context = ContextHolder.instance.context.applicationContext
            return instance?.takeIf { it.context === context } ?: DatabaseHelper(context).also { instance = it }
        }
    }
}

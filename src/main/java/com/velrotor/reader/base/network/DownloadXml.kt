/*
 * download() fetches the XML bytes once and parses them with DOM. It builds the catalog, the
 * sections, and the articles with their images and narrated audio from the elements. It then
 * stores the raw file, saves the rows and broadcasts a catalog change. storeTemplate reads that
 * stored file afterwards, so it only works for an edition whose download() has already run;
 * DownloadManager.run calls it before fetching pages. A missing or non-numeric attribute is read
 * as 0 throughout.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.model.TemplatePackage
import com.velrotor.reader.base.utils.storage.Storage
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Fetches an edition's catalog XML and stores it (customer/catalog/catalog.xml) with its catalog, sections and articles
 * (with their narrated audio); [storeTemplate] then stores the article template it names.
 * A [folderId] of 0 takes the folder from the XML; a [bookmarksOnly] catalog holds the articles without their pages.
 */
class DownloadXml(
    private val context: Context,
    private val customer: String,
    private val catalogId: Int,
    private val url: String,
    private val folderId: Long,
    private val bookmarksOnly: Boolean
) {

    /**
     * Throws IOException for an HTTP error, unreadable XML or a storage failure.
     */
    @Throws(IOException::class)
    fun download(): List<Article> {
        // The bytes are read once and used both for parsing and for storing, so the stored file is
        // exactly what was parsed.
        val xml = URLHelper.request(url).use { it.body!!.bytes() }
        // Parse errors are wrapped in IOException so that callers' IOException handling also
        // covers bad XML.
        val root = runCatching { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.inputStream()).documentElement }
            .getOrElse { throw IOException("Invalid catalog XML of $customer/$catalogId", it) }
        val db = DatabaseHelper.getInstance()
        // When the pages attribute is missing, the count is 0, and 1..0 gives an empty page list.
        val pages = root.int("pages")
        // For example, pages="12" gives pagesToDownload 1 to 12. isKept is copied from any
        // existing row, so a re-download keeps it, and a new catalog gets false.
        val catalog = Catalog(
            customer, catalogId, if (folderId > 0) folderId.toString() else root.getAttribute("folder"), root.getAttribute("title"),
            root.getAttribute("published"), root.int("version"), pages, if (bookmarksOnly) emptyList() else (1..pages).toList(),
            if (bookmarksOnly) PartialContent.Bookmarks else PartialContent.Full, db.getCatalog(customer, catalogId)?.isKept ?: false
        )
        val sections = root.children("section").map { Section(it.getAttribute("name"), it.int("number"), it.int("from"), it.int("to")) }
        // getElementsByTagName matches elements at any depth, not just direct children. Several
        // content elements are joined with ", ".
        val articles = root.children("article").map { a ->
            Article(
                catalog, 0, a.getAttribute("id"), a.getAttribute("id"), a.int("page"), catalog.published, a.getAttribute("category"),
                a.int("section"), title = a.getAttribute("headline"), supertitle = a.getAttribute("kicker"), blurb = a.getAttribute("blurb"),
                content = a.children("content").joinToString { it.textContent },
                images = a.children("image").map { Image(it.getAttribute("url"), it.int("width"), it.int("height")) },
                narratedArticles = a.children("audio").map {
                    // Each narrated article takes its article id and headline from the enclosing
                    // article element.
                    NarratedArticle(it.getAttribute("id"), it.getAttribute("url"), it.getAttribute("media_id"), it.int("narrated_id"),
                        a.getAttribute("id"), a.getAttribute("headline"), it.int("duration").toLong())
                }
            )
        }
        // The raw XML is stored before the rows are saved, and storeTemplate reads it back from
        // this path.
        Storage.getInstance().saveFile(xml.inputStream(), "${catalog.uniqueId}/catalog.xml")
        db.saveCatalog(catalog, sections, articles)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(DownloadManager.ACTION_CATALOGS_CHANGED))
        return articles
    }

    /**
     * For example, "" or "abc" gives 0.
     */
    private fun Element.int(name: String): Int = getAttribute(name).toIntOrNull() ?: 0

    /**
     * Each node the tag search returns is cast to Element.
     */
    private fun Element.children(tag: String): List<Element> = getElementsByTagName(tag).let { l -> (0 until l.length).map { l.item(it) as Element } }

    companion object {
        /**
         * Stores the reader's page template that the edition's stored catalog XML names (templates_<customer>_<folder>.html),
         * fetched when the file is missing or its template package has another version.
         */
        @Throws(IOException::class)
        fun storeTemplate(catalog: Catalog) {
            val storage = Storage.getInstance()
            // With no stored catalog XML, there is nothing to read, and the function returns
            // quietly.
            val xml = storage.getFile("${catalog.uniqueId}/catalog.xml").takeIf { it.exists() } ?: return
            val template = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).documentElement
                .getElementsByTagName("template").item(0) as Element? ?: return
            val templatePackage = TemplatePackage(catalog.customer, template.getAttribute("name"), template.getAttribute("version"), template.getAttribute("url"))
            // For example, customer c and folder 7 give templates_c_7.html.
            val file = "templates_${catalog.customer}_${catalog.folderId}.html"
            val db = DatabaseHelper.getInstance()
            // The fetch is skipped only when a matching package is recorded and the file exists; a
            // new version or a missing file triggers a fetch.
            if (templatePackage in db.getTemplatePackages() && storage.fileExists(file)) return
            // The file is saved before the package is recorded, so a failed fetch leaves no record
            // and the next call tries again.
            URLHelper.request(templatePackage.url).use { storage.saveFile(it.body!!.byteStream(), file) }
            db.saveTemplatePackage(templatePackage)
        }
    }
}

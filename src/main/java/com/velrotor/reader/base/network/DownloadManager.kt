/*
 * DownloadManager's companion holds a concurrent map of DownloadInfo entries keyed
 * "customer/catalogId" and one single-thread executor, and every instance shares both. download()
 * claims an entry under the map's lock, stores the catalog through DownloadXml, and, for a
 * non-auto download, queues run on the executor. run fetches each pending page, saves the shrunk
 * pagesToDownload after every page, then fetches the images and marks success. An auto-download
 * entry stays pending until DownloadInfo.startDownload runs it after the sign-in check. pause and
 * deleteCatalog write a volatile status that run checks between pages, and progress goes out as
 * local broadcasts.
 */
package com.velrotor.reader.base.network

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/** An edition download: [status] 190 pending, 192 running, 193 paused, 200 done, else the HTTP error or 491. */
class DownloadInfo(val customer: String, val catalogId: Int) {
    /**
     * Volatile because pause and deleteCatalog write it from the caller's thread while an executor
     * thread reads it between pages.
     */
    @Volatile
    var status: Int = DownloadManager.STATUS_PENDING

    /** Runs this prepared (auto-)download (pages and images) on [executor] once the sign-in check lets the user have the edition; the main screen then tells the user. */
    fun startDownload(executor: Executor, authenticateManager: AuthenticateManager) {
        // Resetting to pending lets a paused or failed entry run again.
        status = DownloadManager.STATUS_PENDING
        executor.execute {
            try {
                // runBlocking holds the executor thread until the sign-in check ends; an
                // AuthenticationException skips the download and lands in the catch.
                runBlocking { authenticateManager.authenticate(customer, catalogId) }
                // The check after authenticate means a pause during the sign-in check keeps run
                // from starting; images are always included here.
                if (status == DownloadManager.STATUS_PENDING) DownloadManager().run(this, true)
                // Only a run that finished every page and the images reaches 200. The catalog is
                // read again to get its title for the message.
                if (status == DownloadManager.STATUS_SUCCESS) DatabaseHelper.getInstance().getCatalog(customer, catalogId)?.let { catalog ->
                    val context = ContextHolder.instance.context
                    // Mode 0 is Context.MODE_PRIVATE.
                    context.getSharedPreferences("user_preferences", 0).edit()
                        .putString("auto_download_finished_message", context.getString(R.string.auto_download_finished_message, catalog.title)).apply()
                }
            } catch (e: AuthenticationException) {
                // A refused sign-in is recorded as 403, so canRetryDownload treats the entry as
                // stopped.
                status = HttpURLConnection.HTTP_FORBIDDEN
            } catch (e: IOException) {
                // An HttpException keeps the server's code, for example 404; any other IOException
                // becomes STATUS_ERROR (491).
                status = (e as? HttpException)?.responseCode ?: DownloadManager.STATUS_ERROR
            }
        }
    }
}

/**
 * Downloads editions one at a time: the catalog XML (its catalog, sections and articles into the database), then the
 * reader's template when it is missing, the missing pages and the article images into [Storage] under customer/catalog/. All instances share the downloads.
 */
class DownloadManager {

    fun getBroadcastAction(): String = ACTION_CATALOGS_CHANGED

    /**
     * The key joins customer and catalog id with a slash; for example, customer x and catalog 42
     * give "x/42".
     */
    fun getDownloadInfo(customer: String, catalog: Int): DownloadInfo? = downloads["$customer/$catalog"]

    /**
     * With no entry, the status is null, which matches neither value, so the result is false.
     */
    fun isRunning(catalog: Catalog): Boolean = getDownloadInfo(catalog.customer, catalog.catalogId)?.status.let { it == STATUS_PENDING || it == STATUS_RUNNING }

    /**
     * True while any edition's entry is pending or running.
     */
    val isDownloading: Boolean get() = downloads.values.any { it.status == STATUS_PENDING || it.status == STATUS_RUNNING }

    /** A stopped download (failed or paused) resumes from its stored catalog. */
    fun canRetryDownload(item: ProvisionalItem): Boolean {
        // With no entry there is nothing to resume, so the result is false even when the catalog
        // is stored.
        val status = getDownloadInfo(item.customer, item.catalog)?.status ?: return false
        // For example, status 193 (paused) or 404 with a stored catalog gives true, while 200 or
        // 192 gives false.
        return status != STATUS_SUCCESS && status != STATUS_PENDING && status != STATUS_RUNNING &&
            DatabaseHelper.getInstance().getCatalog(item.customer, item.catalog) != null
    }

    /** (Re)downloads an edition; false when its catalog can't be fetched. An [autoDownload] stays pending for its worker. */
    fun downloadProvisional(item: ProvisionalItem, autoDownload: Boolean, withImages: Boolean): Boolean =
        download(item.customer, item.catalog, item.folderId, autoDownload, withImages)

    /**
     * A folderId that is not a number becomes 0, and DownloadXml then takes the folder from the
     * XML.
     */
    fun queueDownload(catalog: Catalog, autoDownload: Boolean = false, withImages: Boolean = true): Boolean =
        download(catalog.customer, catalog.catalogId, catalog.folderId.toLongOrNull() ?: 0L, autoDownload, withImages)

    /** Downloads the edition that replaces the item's [ProvisionalItem.replaceList]; those are deleted unless [keepReplaced]. */
    fun replaceProvisional(item: ProvisionalItem, autoDownload: Boolean, withImages: Boolean, keepReplaced: Boolean): Boolean =
        downloadProvisional(item, autoDownload, withImages).also { ok ->
            if (ok && !keepReplaced) item.replaceList?.forEach { (customer, id) -> DatabaseHelper.getInstance().getCatalog(customer, id)?.let(::deleteCatalog) }
        }

    /** Starts downloading the stored catalog's missing pages and its article images in the background. */
    fun downloadCatalog(catalog: Catalog) {
        // A new entry replaces any stopped one. run works from the stored row, so only the pages
        // still listed in pagesToDownload are fetched.
        if (!isRunning(catalog)) start(DownloadInfo(catalog.customer, catalog.catalogId).also { downloads[catalog.uniqueId] = it }, true)
    }

    fun pause(catalog: Catalog) {
        // takeIf limits the change to a pending or running download, so a finished or failed
        // status stays as it is.
        getDownloadInfo(catalog.customer, catalog.catalogId)?.takeIf { isRunning(catalog) }?.status = STATUS_PAUSED
    }

    /** Stops its download and removes the edition's rows and files. */
    fun deleteCatalog(catalog: Catalog) {
        // Marking the removed entry paused makes a running loop stop after its current page, and
        // the map no longer reports it.
        downloads.remove(catalog.uniqueId)?.status = STATUS_PAUSED
        DatabaseHelper.getInstance().deleteCatalog(catalog)
        Storage.getInstance().deleteFile(catalog.uniqueId)
        broadcast(Intent(ACTION_CATALOGS_CHANGED))
    }

    private fun download(customer: String, catalogId: Int, folderId: Long, autoDownload: Boolean, withImages: Boolean): Boolean {
        // The lock makes the running check and the put one step, so two callers for the same
        // edition can't both create an entry.
        val info = synchronized(downloads) {
            // A pending or running entry makes the function return true at once without fetching
            // again; the return leaves download() itself. A stopped entry is replaced.
            downloads["$customer/$catalogId"]?.takeIf { it.status == STATUS_PENDING || it.status == STATUS_RUNNING }?.let { return true }
            DownloadInfo(customer, catalogId).also { downloads["$customer/$catalogId"] = it }
        }
        return try {
            val url = ContextHolder.instance.appResources.getFormattedString(R.string.catalog_xml_url, customer, catalogId)
            // bookmarksOnly is false, so the stored catalog lists every page as still to download.
            DownloadXml(ContextHolder.instance.context, customer, catalogId, url, folderId, false).download()
            // An auto-download's entry stays pending in the map for DownloadInfo.startDownload to
            // pick up.
            if (!autoDownload) start(info, withImages)
            true
        } catch (e: IOException) {
            // Recording the failure means the entry no longer counts as pending, so a later call
            // can retry.
            failed(info, e)
            false
        }
    }

    private fun start(info: DownloadInfo, withImages: Boolean) {
        // The status is reset before queueing; the check inside the task skips an entry that was
        // paused or deleted while it waited.
        info.status = STATUS_PENDING
        executor.execute { if (info.status == STATUS_PENDING) run(info, withImages) }
    }

    internal fun run(info: DownloadInfo, withImages: Boolean) {
        val db = DatabaseHelper.getInstance()
        // run needs the catalog row that DownloadXml stored; without one it returns at once.
        var catalog = db.getCatalog(info.customer, info.catalogId) ?: return
        info.status = STATUS_RUNNING
        status(catalog, true, false)
        try {
            // The template is stored before any page, and its IOException aborts the run like a
            // page failure.
            DownloadXml.storeTemplate(catalog)
            // The for loop iterates the list taken at the start; reassigning catalog below doesn't
            // change it.
            for (page in catalog.pagesToDownload) {
                // A pause or delete takes effect here, between pages; the current page is always
                // finished first.
                if (info.status != STATUS_RUNNING) break
                val url = ContextHolder.instance.appResources.getFormattedString(R.string.page_image_url, catalog.customer, catalog.catalogId, page)
                // For example, page 3 is saved as <uniqueId>/pages/3.png.
                URLHelper.request(url).use { Storage.getInstance().saveFile(it.body!!.byteStream(), "${catalog.uniqueId}/pages/$page.png") }
                // The row is saved after every page, so a resume through downloadCatalog fetches
                // only the pages that are left.
                catalog = catalog.copy(pagesToDownload = catalog.pagesToDownload - page).also { db.updateCatalog(it) }
                // For example, with 20 pages and 15 left after this one, the broadcast reports 5
                // downloaded of 20.
                broadcast(Intent(ACTION_PAGE_DOWNLOADED).putExtra("pages_downloaded", catalog.pageCount - catalog.pagesToDownload.size)
                    .putExtra("pages_total", catalog.pageCount).putExtra("success", true), catalog)
            }
            // Image failures are logged by DownloadArticleImagesTask and don't fail the download;
            // its count is not used.
            if (info.status == STATUS_RUNNING && withImages) DownloadArticleImagesTask().downloadImages(db.getArticles(catalog, null))
            // Success is set only if nothing paused the download meanwhile, so a paused status
            // stays paused.
            if (info.status == STATUS_RUNNING) info.status = STATUS_SUCCESS
        } catch (e: IOException) {
            failed(info, e)
        }
        // The final status is broadcast after a failure too; complete is true only on success.
        status(catalog, false, info.status == STATUS_SUCCESS)
        broadcast(Intent(ACTION_CATALOGS_CHANGED))
    }

    private fun failed(info: DownloadInfo, e: IOException) {
        // For example, a 404 response gives 404, and a timeout gives 491.
        info.status = (e as? HttpException)?.responseCode ?: STATUS_ERROR
        Logging.error(this, "Download of ${info.customer}/${info.catalogId} failed: ${e.message}")
    }

    private fun status(catalog: Catalog, running: Boolean, complete: Boolean) =
        broadcast(Intent(ACTION_DOWNLOAD_STATUS).putExtra("download_running", running).putExtra("download_complete", complete), catalog)

    private fun broadcast(intent: Intent, catalog: Catalog? = null) {
        // The customer and catalog extras let receivers tell which edition the broadcast is about.
        catalog?.let { intent.putExtra("customer", it.customer).putExtra("catalog", it.catalogId) }
        // LocalBroadcastManager delivers only to receivers registered inside this app.
        LocalBroadcastManager.getInstance(ContextHolder.instance.context).sendBroadcast(intent)
    }

    companion object {
        /**
         * Values of DownloadInfo.status: pending and running count as active, and 200 is success.
         * HTTP codes and STATUS_ERROR share the field and mark a stopped download.
         */
        const val STATUS_PENDING = 190
        const val STATUS_RUNNING = 192
        const val STATUS_PAUSED = 193
        const val STATUS_SUCCESS = 200
        const val STATUS_ERROR = 491
        const val ACTION_CATALOGS_CHANGED = "com.velrotor.reader.action.CATALOGS_CHANGED"
        const val ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED"
        const val ACTION_DOWNLOAD_STATUS = "com.velrotor.reader.action.DOWNLOAD_STATUS"
        /**
         * Living in the companion, this map is shared by every DownloadManager instance.
         */
        private val downloads = ConcurrentHashMap<String, DownloadInfo>()
        /**
         * One thread, so the downloads queued by start run one after another. DownloadService runs
         * its downloads on its own executor.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
}

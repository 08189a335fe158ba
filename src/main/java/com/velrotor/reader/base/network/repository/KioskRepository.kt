package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.utils.UserConfig
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** The kiosk: editions ("provisionals") of titles from the content server. */
class KioskRepository(
    private val contentApi: ContentApi,
    private val databaseHelper: DatabaseHelper,
    teaserRepository: TeaserRepository,
    appResources: AppResources
) {

    /** The newest edition of each title, newest first, at most [limit]. */
    suspend fun getProvisional(titles: Array<String>, limit: Int? = null): ProvisionalKt {
        val latest = titles.map { contentApi.getProvisionals(it, null, 1) }
        val items = latest.flatMap { it.provisionalItems }.sortedByDescending { it.publicationDate }
        return result(latest.firstOrNull()?.date.orEmpty(), if (limit == null) items else items.take(limit))
    }

    /** Editions of the titles published on or before [date] (else the newest), newest first; a page of [limit]. Offline, the newest saved kiosk. */
    suspend fun getProvisionals(titles: Array<String>, date: String? = null, limit: Int? = null): ProvisionalKt = try {
        contentApi.getProvisionals(titles.joinToString(","), date?.takeIf { it.isNotEmpty() }, limit)
    } catch (e: IOException) {
        savedKiosk.takeIf { date.isNullOrEmpty() && limit == null && it.isFile }
            ?.let { file -> withContext(Dispatchers.IO) { ObjectInputStream(file.inputStream()).use { it.readObject() as ProvisionalKt } } } ?: throw e
    }

    /** Keeps the newest kiosk for offline use (see [getProvisionals]). */
    suspend fun saveProvisionals(provisionals: ProvisionalKt) =
        withContext(Dispatchers.IO) { ObjectOutputStream(savedKiosk.outputStream()).use { it.writeObject(provisionals) } }

    private val savedKiosk get() = File(ContextHolder.instance.context.filesDir, "kiosk_provisionals")

    /** Editions of the titles related to the editions with [payloads], as the content server relates them. */
    suspend fun getRelatedProvisionals(titles: Array<String>, payloads: Array<String?>, tags: String, matchTags: String,
                                       combinationMode: String, limit: Int, relatedDates: String): ProvisionalKt =
        contentApi.getRelatedProvisionals(titles.joinToString(","), payloads.filterNotNull().joinToString(","), tags, matchTags,
            combinationMode, limit, relatedDates)

    /** The editions of the titles published on [date]. */
    suspend fun getProvisionalForTitles(titles: Array<String>, date: String): ProvisionalKt =
        result(date, getProvisionals(titles, date, titles.size).provisionalItems.filter { it.publicationDate == date })

    /** One edition; offline, a downloaded edition from the database. Without [customer], the default titles' customer. */
    suspend fun getProvisionalForCatalog(customer: String?, catalog: Int): ProvisionalKt {
        val owner = customer ?: UserConfig.defaultTitles().first().substringBefore('/')
        return try {
            contentApi.getProvisional(owner, catalog)
        } catch (e: IOException) {
            val stored = withContext(Dispatchers.IO) { databaseHelper.getCatalog(owner, catalog) } ?: throw e
            result(stored.published, listOf(stored.toProvisionalItem()))
        }
    }

    /** The newest edition of [title] (none without a title), for Rx callers; it loads when subscribed. */
    fun getProvisionalByTitle(title: String?): Single<ProvisionalKt> =
        Single.fromCallable { runBlocking { getProvisional(listOfNotNull(title).toTypedArray()) } }

    private fun result(date: String, items: List<ProvisionalKt.ProvisionalItem>) =
        ProvisionalKt(Instant.now().toString(), date, 0, "before", items.size, items)

    private fun Catalog.toProvisionalItem() = ProvisionalKt.ProvisionalItem(
        customer, catalogId, folderId.toLongOrNull() ?: 0L, spreadVersion, pageCount, published, null, null,
        title, null, null, 0, false, null, null
    )
}

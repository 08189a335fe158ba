package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The article teasers and the narrated articles of an edition. */
class TeaserRepository(
    private val contentApi: ContentApi,
    appResources: AppResources,
    private val databaseHelper: DatabaseHelper
) {

    suspend fun getTeasers(customer: String, catalog: Int): List<Teaser> = contentApi.getTeasers(customer, catalog)

    /** From the downloaded edition when it is stored (so offline too), else from the server. */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> {
        val stored = withContext(Dispatchers.IO) {
            databaseHelper.getCatalog(customer, catalog)?.let { databaseHelper.getArticles(it, null) }
                ?.flatMap { it.narratedArticles }.orEmpty()
        }
        if (stored.isNotEmpty()) return stored
        return contentApi.getNarratedArticles(customer, catalog).map {
            NarratedArticle(it.id, it.url, it.mediaId, it.narratedArticleId, it.articleId, it.title, it.duration)
        }
    }
}

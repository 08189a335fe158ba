package com.velrotor.reader.base.navigator

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import com.velrotor.reader.ArticleContentActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.PublicationTrackingSource

/**
 * Opens the app's screens from [context]; the other members come with the screens they open.
 */
class Navigator(private val context: Context) {

    /** Opens a downloaded edition; [intent] carries the catalog, provisional item, page and search results. */
    fun openCatalog(intent: Intent) = start(intent.setClassName(context, SPREAD_ACTIVITY))

    fun openArticle(catalog: Catalog, articleRef: String?, publicationTrackingSource: PublicationTrackingSource) =
        start(
            Intent().setClassName(context, ARTICLE_ACTIVITY)
                .putExtra("extra_customer", catalog.customer)
                .putExtra("extra_folder", catalog.folderId)
                .putExtra("extra_catalog_id", catalog.catalogId)
                .putExtra("extra_article_ref", articleRef)
                .putExtra("tracking_source", publicationTrackingSource.value)
                .putExtra("publication_tracking_source", publicationTrackingSource.value)
        )

    /** Opens the edition's first article. */
    fun openStartArticle(catalog: Catalog, publicationTrackingSource: PublicationTrackingSource) =
        openArticle(catalog, null, publicationTrackingSource)

    /** Opens a bookmarked [article]; the reader swipes through [bookmarkedArticles]. */
    fun navigateToArticle(article: Article, bookmarkedArticles: List<Article>) =
        start(
            Intent().setClassName(context, ARTICLE_ACTIVITY)
                .putExtra("extra_customer", article.customer)
                .putExtra("extra_folder", article.folder)
                .putExtra("extra_catalog_id", article.catalogId)
                .putExtra("extra_article_ref", article.refID)
                .putExtra("extra_articles", ArrayList(bookmarkedArticles))
                .putExtra("tracking_source", "Bookmarks")
                .putExtra("extra_bookmark", true)
        )

    /** Opens the app's search on [query]: the main screen takes `ACTION_SEARCH` (the kiosk's search module); [title] names the titles searched. */
    fun openSearch(query: String, title: String?) =
        start(Intent(Intent.ACTION_SEARCH).setPackage(context.packageName).putExtra(SearchManager.QUERY, query).putExtra("title", title))

    /** Opens the main screen on the tab bar item at position [view]. */
    fun openView(view: Int) =
        start(Intent().setClassName(context, ActivityUtility.MAIN_ACTIVITY).putExtra("extra_tab_bar_item", view).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    /** Opens the page of the podcast [id]: the podcast overview screen, extra `podcast_id`. */
    fun openPodcast(id: String) = start(Intent().setClassName(context, PODCAST_OVERVIEW_ACTIVITY).putExtra("podcast_id", id))

    /** Opens the overview screen on every podcast. */
    fun openPodcastOverview() = start(Intent().setClassName(context, PODCAST_OVERVIEW_ACTIVITY))

    /** The podcasts tab's toolbar action: opens the audio queue. */
    fun openToolbarAction() = start(Intent().setClassName(context, AUDIO_QUEUE_ACTIVITY))

    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    private companion object {
        val SPREAD_ACTIVITY: String = SpreadActivity::class.java.name
        val ARTICLE_ACTIVITY: String = ArticleContentActivity::class.java.name
        val PODCAST_OVERVIEW_ACTIVITY: String = PodcastOverviewActivity::class.java.name
        val AUDIO_QUEUE_ACTIVITY: String = AudioQueueActivity::class.java.name
    }
}

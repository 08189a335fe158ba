/*
 * Reports reader activity as view events for the OEWA session type: page views, article
 * engagement, narrated-article and podcast endings, searches, hotspots, downloads, ads and module
 * views. Each tracking method builds a path string from catalog and content ids and fills an
 * Android Bundle, usually through generalEventBundle plus event-specific keys. That Bundle is then
 * converted twice: mapFromBundle gives string values for an IOLViewEvent handed to d_2, and
 * mapFromBundleAsAny gives the same strings for the iomb IOLViewEvent sent through
 * ApplicationGenericWrapper.sendIombEvent. getSection reads section page ranges from
 * DatabaseHelper to add section fields. The object holds no mutable state, so its calls need no
 * particular order.
 */
package at.apa.pdfwlclient.derstandard

import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import at.apa.pdfwlclient.ApplicationGenericWrapper
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Ad
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Byline
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Enrichment
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.utils.Screen
import de.daltalix.lib.IOLSessionType
import de.daltalix.lib.IOLViewEvent
import de.daltalix.lib.d_2

@Keep
object OewaTracker : AbstractTracker() {
    /**
     * Every event below is sent with the Appeared type, including the stop, close and click
     * events.
     */
    private val TRACK_APPEARED = IOLViewEvent.IOLViewEventType.Appeared

    // Blank values become "N/A"; longer values are cut to maxLength characters
    private fun maxLength(string: String, maxLength: Int = 36): String {
        if (string.isBlank()) {
            return "N/A"
        }
        var string = string
        // With the default limit, a 40-character value keeps its first 36 characters, and a value
        // of exactly 36 characters passes unchanged.
        if (string.length > maxLength) {
            string = string.substring(0, maxLength)
        }
        return string
    }

    /**
     * Adds the five article keys. With no article every key is the string NA. The page number is a
     * string in that case but an Int when an article is present; mapFromBundle turns both into
     * text.
     */
    private fun attachArticleDataToBundle(article: Article?, bundle: Bundle) {
        if (null == article) {
            bundle.putString("vl_value_article_page_number", "NA")
            bundle.putString("vl_value_article_title", "NA")
            bundle.putString("vl_value_article_category", "NA")
            bundle.putString("vl_value_article_external_id", "NA")
            bundle.putString("vl_value_article_author", "NA")
        } else {
            val authors: List<Byline> = article.bylines
            // Only the first byline counts. A missing byline, null author or blank author gives
            // NA, which maxLength then passes through unchanged.
            val authorName = authors.firstOrNull()?.author?.takeIf { it.isNotBlank() } ?: "NA"

            bundle.putInt("vl_value_article_page_number", article.page)
            // The title is never shortened, unlike the category and external id.
            bundle.putString("vl_value_article_title", if (article.title.isBlank()) "NA" else article.title)
            bundle.putString("vl_value_article_category", if (article.categoryName.isBlank()) "NA" else maxLength(article.categoryName))
            bundle.putString("vl_value_article_external_id", if (article.externalId.isBlank()) "NA" else maxLength(article.externalId))
            bundle.putString("vl_value_article_author", maxLength(authorName))
        }
    }

    /**
     * Builds a page-level path from the catalog's customer, folder and id plus the article's page.
     * With a null catalog those parts render as the text null, e.g.
     * titles/null/null/publications/null/pages/3.
     */
    override fun trackEngagementStop(source: String?, catalog: Catalog?, article: Article, method: ZoomMethod?, duration: Long) {
        val customer: String? = catalog?.customer
        val folderId: String? = catalog?.folderId
        val publicationId: Int? = catalog?.catalogId
        val pageNumer: Int = article.page
        val host = "RedCont/Nachrichten"
        val path = "epaperderstandard"
        val engagement = "$host/$path/titles/$customer/$folderId/publications/$publicationId/pages/$pageNumer"
        // Section fields are added only when the catalog has a section whose page range covers the
        // article page.
        val section = getSection(catalog, article.page)
        val bundle = generalEventBundle(catalog, section)
        attachArticleDataToBundle(article, bundle)
        val body: String = article.content
        // Each space, newline, carriage return and HTML-like tag is replaced by one space, so the
        // count treats a whole tag as one character: "<p>Hi</p>" becomes " Hi " with a length of
        // 4. The non-greedy match ends a tag at its first closing bracket.
        val cleaned: String = body.replace(Regex(" |\\n|\\r|<.+?>"), " ")

        // The character count is sent as a string cut to at most 99 characters.
        bundle.putString("vl_value_article_character_count", maxLength(cleaned.length.toString(), 99))
        // A null source is reported as Other; a null method or null method text is reported as
        // N/A.
        bundle.putString("vl_value_article_source", if (source != null) maxLength(source) else "Other")
        bundle.putString("vl_value_article_method", if (method?.text != null) maxLength(method.text) else "N/A")
        bundle.putLong("vl_value_duration", duration)

        val event = IOLViewEvent(TRACK_APPEARED, engagement, "trackEngagementStop", mapFromBundle(bundle))

        // The same path, comment and values go out twice: once via d_2 and once as the iomb event
        // on the next line.
        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, engagement, "trackEngagementStop", mapFromBundleAsAny(bundle)))
    }

    /**
     * publicationId is made with toString on a nullable value, which yields the text null when the
     * catalog is null.
     */
    override fun trackPageClosed(catalog: Catalog?, section: Section?, pageNumber: Int, duration: Long) {
        val host = "RedCont/Nachrichten"
        val path = "epaperderstandard"
        val customer: String? = catalog?.customer
        val folderId: String? = catalog?.folderId
        val publicationId = catalog?.catalogId.toString()
        val s = "$host/$path/titles/$customer/$folderId/publications/$publicationId/pages/$pageNumber"
        val bundle = generalEventBundle(catalog, section)
        // The page number is stored as an Int; mapFromBundle later turns it into its decimal
        // string.
        bundle.putInt("vl_value_page_number", pageNumber)
        bundle.putLong("vl_value_duration", duration)

        // The comment field carries the page number, e.g. trackPage 5.
        val event = IOLViewEvent(TRACK_APPEARED, s, "trackPage $pageNumber", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, s, "trackPage $pageNumber", mapFromBundleAsAny(bundle)))
    }

    /**
     * Extends the page path with the article id. With no article, both the page and the article id
     * appear as null, and getArticlePage passes -1, so no section is looked up.
     */
    override fun trackEndOfNarratedArticle(totalLengthInSeconds: Long?, startedFrom: String, durationOfSession: Long, article: Article?, catalog: Catalog?, audioArticleType: AudioArticleType) {
        val host = "RedCont/Nachrichten"
        val path = "epaperderstandard"
        val customer: String? = catalog?.customer
        val folderId: String? = catalog?.folderId
        val publicationId: Int? = catalog?.catalogId
        val pageNumer: Int? = article?.page
        val articleId: String? = article?.articleId
        val page = "$host/$path/titles/$customer/$folderId/publications/$publicationId/pages/$pageNumer/articles/$articleId"
        val section = getSection(catalog, getArticlePage(article))
        val bundle = generalEventBundle(catalog, section)
        attachArticleDataToBundle(article, bundle)
        bundle.putString("vl_value_audio_source", maxLength(startedFrom))
        // An unknown total length is reported as -1.
        bundle.putLong("vl_value_audio_length", totalLengthInSeconds ?: -1L)
        bundle.putLong("vl_value_duration", durationOfSession)
        bundle.putString("vl_value_audio_article_type", audioArticleType.text)

        val event = IOLViewEvent(TRACK_APPEARED, page, "trackEngagementStop", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, page, "trackEngagementStop", mapFromBundleAsAny(bundle)))
    }

    /**
     * Podcast events carry no catalog, so the general bundle holds only the orientation.
     */
    override fun trackEndOfPodcastEpisode(
        totalLengthInSeconds: Long,
        startedFrom: String,
        durationAfterPlayed: Long,
        podcastEpisode: PodcastEpisode,
        podcastChannelName: String
    ) {
        // Author and title are placed in the path as given. A null author shows as null here but
        // as N/A in the bundle. The path ends with a slash.
        val path = "RedCont/Nachrichten/epaperderstandard/podcast/${podcastEpisode.author}/title/${podcastEpisode.title}/"

        val bundle = generalEventBundle()
        bundle.putString("vl_value_podcast_author", podcastEpisode.author ?: "N/A")
        bundle.putLong("vl_value_podcast_length", totalLengthInSeconds)
        // Title and channel name are sent without shortening, while the source is cut to 36
        // characters.
        bundle.putString("vl_value_podcast_title", podcastEpisode.title)
        bundle.putString("vl_value_podcast_source", maxLength(startedFrom))
        bundle.putLong("vl_value_duration", durationAfterPlayed)
        bundle.putString("vl_value_podcast_channel", podcastChannelName)

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackEndOfPodcastEpisode", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackEndOfPodcastEpisode", mapFromBundleAsAny(bundle)))
    }

    /**
     * Places the catalog pathName between the epstart and epend segments. The tracking source is
     * sent untruncated.
     */
    override fun trackPublicationOpening(catalog: Catalog, trackingSource: String) {
        val path = "RedCont/Nachrichten/Nachrichtenueberblick/epstart/epaperderstandard/${catalog.pathName}/epend"
        val bundle = generalEventBundle(catalog)
        bundle.putString("vl_value_publication_source", trackingSource)

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackPublicationOpening", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackPublicationOpening", mapFromBundleAsAny(bundle)))
    }

    /**
     * Sends no values map; a null videoId appears as null at the end of the path.
     */
    override fun trackStartOfVideo(videoId: String?) {
        val path = "RedCont/Nachrichten/epaperderstandard/videoId/$videoId"

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackStartOfVideo")

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackStartOfVideo"))
    }

    /**
     * The raw query and the result count go into the path, while the bundle keeps the query cut to
     * 36 characters together with the scope text.
     */
    override fun trackSearch(catalog: Catalog?, query: String, scope: Action, count: Int) {
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/search/$query/count/$count"
        val bundle = generalEventBundle(catalog)
        bundle.putString("vl_value_search_query", maxLength(query))
        bundle.putString("vl_value_search_scope", maxLength(scope.text))

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackSearch", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackSearch", mapFromBundleAsAny(bundle)))
    }

    /**
     * Differs from trackHotspotClicked only in the hotspot path segment and the event comment. The
     * hotspot type is always External, and the id is the enrichment URL cut to 36 characters.
     */
    override fun trackHotspot(catalog: Catalog?, enrichment: Enrichment) {
        val customer = catalog?.customer
        val folderId = catalog?.folderId
        val publicationId = catalog?.catalogId
        val page = enrichment.page
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/$customer/$folderId/publications/$publicationId/hotspot/page/$page"
        val section = getSection(catalog, enrichment.page)

        val bundle = generalEventBundle(catalog, section).apply {
            putString("vl_value_hotspot_id", maxLength(enrichment.url))
            putString("vl_value_hotspot_type", "External")
            putInt("vl_value_page_number", enrichment.page)
        }

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackHotspotAppeared", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackHotspotAppeared", mapFromBundleAsAny(bundle)))
    }

    override fun trackHotspotClicked(catalog: Catalog?, enrichment: Enrichment) {
        val customer = catalog?.customer
        val folderId = catalog?.folderId
        val publicationId = catalog?.catalogId
        val page = enrichment.page
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/$customer/$folderId/publications/$publicationId/hotspotClicked/page/$page"
        val section = getSection(catalog, enrichment.page)

        val bundle = generalEventBundle(catalog, section).apply {
            putString("vl_value_hotspot_id", maxLength(enrichment.url))
            putString("vl_value_hotspot_type", "External")
            putInt("vl_value_page_number", enrichment.page)
        }

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackHotspotClicked", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackHotspotClicked", mapFromBundleAsAny(bundle)))
    }


    /**
     * This path uses the catalog title where the other publication paths use the customer. The
     * catalog is non-null, so all publication fields are present in the bundle.
     */
    override  fun trackDownload(catalog: Catalog, reason: String, automatically: Boolean) {
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/${catalog.title}/${catalog.folderId}/publications/${catalog.catalogId}/Download"
        val bundle = generalEventBundle(catalog)
        bundle.putString("vl_value_download_authentication_type", maxLength(reason))
        // The boolean is converted to the text true or false by mapFromBundle.
        bundle.putBoolean("vl_value_download_was_automatic", automatically)

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackDownload", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackDownload", mapFromBundleAsAny(bundle)))
    }

    /**
     * The path ends with the article's external id, which is null without an article. Only the
     * section fields come from the article; no article keys are attached. The interstitial id is
     * the ad's tracking value cut to 99 characters.
     */
    override fun trackAdClicked(catalog: Catalog?, ad: Ad, article: Article?, duration: Long) {
        val customer: String? = catalog?.customer
        val folderId: String? = catalog?.folderId
        val publicationId: Int? = catalog?.catalogId
        val articleId: String? = article?.externalId
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/$customer/$folderId/publications/$publicationId/AdClicked/article/$articleId"
        val section = getSection(catalog, getArticlePage(article))
        val bundle = generalEventBundle(catalog, section)
        val interstitialId = ad.tracking

        bundle.putString("vl_value_interstitial_id", maxLength(interstitialId, 99))

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackAdClicked", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackAdClicked", mapFromBundleAsAny(bundle)))
    }

    /**
     * No section is looked up here, so the bundle holds only the publication and orientation keys
     * plus the interstitial id.
     */
    override fun trackAdClosed(catalog: Catalog?, ad: Ad, article: Article?, duration: Long) {
        val customer: String? = catalog?.customer
        val folderId: String? = catalog?.folderId
        val publicationId: Int? = catalog?.catalogId
        val articleId: Int? = article?.page
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/titles/$customer/$folderId/publications/$publicationId/AdClosed/article/$articleId"
        val bundle = generalEventBundle(catalog)
        val interstitialId = ad.tracking

        bundle.putString("vl_value_interstitial_id", maxLength(interstitialId, 99))

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackAdClosed", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackAdClosed", mapFromBundleAsAny(bundle)))
    }

    override fun trackRSS(rssItem: FullRSS) {
        // we do not track RSS OEWA
    }

    /**
     * Uses a fixed path and sends no values map.
     */
    override fun trackAbokarteClick() {
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/abokarteClick"

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackAbokarteClick")

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackAbokarteClick"))
    }

    override fun trackAbokarteCreate() {
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/abokarteCreate"

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackAbokarteCreate")

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackAbokarteCreate"))
    }

    /**
     * Builds its own bundle instead of calling generalEventBundle, so only the module name is
     * sent, untruncated, with no orientation. The title also goes into the path as given.
     */
    override fun trackingModule(moduleTitle: String) {
        val path = "Service/Sonstiges/Sonstiges/epaperderstandard/moduleTitle/$moduleTitle"
        val bundle = bundleOf("vl_value_module_name" to moduleTitle)

        val event = IOLViewEvent(TRACK_APPEARED, path, "trackModule", mapFromBundle(bundle))

        d_2.p(IOLSessionType.OEWA).B(event)
        ApplicationGenericWrapper.getInstance().sendIombEvent(de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, path, "trackModule", mapFromBundleAsAny(bundle)))
    }

    /**
     * The value -1 marks a missing article and makes getSection return null.
     */
    private fun getArticlePage(article: Article?): Int {
        return article?.page ?: -1
    }

    /**
     * The orientation default is read from Screen.getPositionScreen at each call. Without a
     * catalog, the bundle holds only the orientation, cut to 99 characters. With a catalog, it
     * holds customer, folder id, catalog id, title, published date and orientation, with each
     * string cut to 36 and catalogId kept in its own type.
     */
    private fun generalEventBundle(catalog: Catalog? = null, section: Section? = null, orientation: String = Screen.getPositionScreen()): Bundle {
        if (catalog == null) {
            return bundleOf("vl_value_orientation" to maxLength(orientation, 99))
        }

        val result = bundleOf(
            "vl_value_publication_customer" to maxLength(catalog.customer),
            "vl_value_publication_folder_id" to maxLength(catalog.folderId),
            "vl_value_publication_id" to catalog.catalogId,
            "vl_value_publication_title" to maxLength(catalog.title),
            "vl_value_publication_date" to maxLength(catalog.published),
            "vl_value_orientation" to maxLength(orientation)
        )

        // Section name and number are turned into text with toString and then cut to 36
        // characters.
        section?.let {
            result.putString("vl_value_section_name", maxLength(it.name.toString()))
            result.putString("vl_value_section_number", maxLength(it.number.toString()))
        }

        return result
    }

    private fun getSection(catalog: Catalog?, articlePageNumber: Int): Section? {
        // Handle missing catalog or pageIndex
        if (catalog == null || articlePageNumber == -1) {
            return null
        }

        // Reads the catalog's sections from the database on every call and picks the first whose
        // inclusive range holds the page. With sections 1..4 and 5..8, page 6 matches the second;
        // page 9 matches none, giving null.
        val section = DatabaseHelper.getInstance().getSections(catalog).firstOrNull {
            val isOnPage = articlePageNumber in it.pageFrom..it.pageTo
            isOnPage
        }
        return section
    }

    /**
     * Each value is stored as its toString text, so an Int page 12 becomes "12" and a Boolean
     * becomes "true". A null bundle gives an empty map.
     */
    private fun mapFromBundle(bundle: Bundle?): MutableMap<String, String?> {
        val map = HashMap<String, String?>()
        bundle ?: return map

        bundle.keySet().forEach {
            map[it] = bundle.get(it).toString()
        }

        return map
    }

    /**
     * Does the same conversion as mapFromBundle but is typed for the iomb event, which takes
     * values as Any; the values are still strings.
     */
    private fun mapFromBundleAsAny(bundle: Bundle?): Map<String, Any> {
        val map = HashMap<String, Any>()
        bundle ?: return map

        bundle.keySet().forEach {
            map[it] = bundle.get(it).toString() as Any
        }

        return map
    }

    @JvmStatic
    fun getInstance(): OewaTracker = instance.value

    private val instance = lazy { OewaTracker }
}

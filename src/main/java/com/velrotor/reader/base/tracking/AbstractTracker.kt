/*
 * Base for the app's trackers. Nested enums name the values that events carry, a flag records
 * whether this tracker is on, and every event is an empty open hook. A subclass overrides only the
 * events it reports. None of the hooks here reads the flag, so checking it is left to the code
 * that hands out events.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Ad
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Enrichment
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * A tracker that [TrackingUtilities] hands the app's events to. Each event is a no-op here; a tracker overrides the
 * events it measures. Events are only handed on while tracking is enabled.
 */
abstract class AbstractTracker {

    enum class Type { Article }

    /**
     * text is the lowercase form a tracker can report; for example, Action.Cloud.text is "cloud".
     * trackSearch takes it as the search scope.
     */
    enum class Action(val text: String) { Current("current"), Local("local"), Cloud("cloud") }

    enum class ZoomMethod(val text: String) { Click("click") }

    enum class AudioArticleType(val text: String) { Narrated("narrated") }

    /**
     * Unlike the other enums, there is no text here, so trackers get the constant itself.
     */
    enum class SharingTarget { Twitter, Facebook, GooglePlus, LinkedIn, SMS, Mail, Unknown }

    /**
     * Starts true and changes only through enableTracking.
     */
    var isTrackingEnabled = true
        private set

    fun enableTracking(enabled: Boolean) {
        isTrackingEnabled = enabled
    }

    /**
     * For a disabled tracker this gives its runtime class name followed by " (disabled)".
     */
    fun getTrackerClassInformation(): String = "${javaClass.name} (${if (isTrackingEnabled) "enabled" else "disabled"})"

    open fun trackScreen(screenName: String) {}

    open fun trackDeepLink() {}

    /**
     * Catalog, article and feed item are all nullable, so one hook covers sharing an edition
     * article or an RSS item.
     */
    open fun trackShare(catalog: Catalog?, article: Article?, rss: FullRSS?, type: Type, target: SharingTarget) {}

    /**
     * Here the action is a free String, while trackSearch takes an Action.
     */
    open fun trackArticleEvent(catalog: Catalog?, article: Article, type: Type, action: String) {}

    open fun trackEngagementStop(source: String?, catalog: Catalog?, article: Article, method: ZoomMethod?, duration: Long) {}

    open fun trackPageClosed(catalog: Catalog?, section: Section?, pageNumber: Int, duration: Long) {}

    open fun trackEndOfNarratedArticle(totalLengthInSeconds: Long?, startedFrom: String, durationOfSession: Long, article: Article?,
                                       catalog: Catalog?, audioArticleType: AudioArticleType) {}

    open fun trackEndOfPodcastEpisode(totalLengthInSeconds: Long, startedFrom: String, durationAfterPlayed: Long,
                                      podcastEpisode: PodcastEpisode, podcastChannelName: String) {}

    open fun trackPublicationOpening(catalog: Catalog, trackingSource: String) {}

    open fun trackStartOfVideo(videoId: String?) {}

    open fun trackSearch(catalog: Catalog?, query: String, scope: Action, count: Int) {}

    open fun trackHotspot(catalog: Catalog?, enrichment: Enrichment) {}

    open fun trackHotspotClicked(catalog: Catalog?, enrichment: Enrichment) {}

    open fun trackDownload(catalog: Catalog, reason: String, automatically: Boolean) {}

    open fun trackAdClicked(catalog: Catalog?, ad: Ad, article: Article?, duration: Long) {}

    open fun trackAdClosed(catalog: Catalog?, ad: Ad, article: Article?, duration: Long) {}

    open fun trackRSS(rssItem: FullRSS) {}

    open fun trackAbokarteClick() {}

    open fun trackAbokarteCreate() {}

    open fun trackingModule(moduleTitle: String) {}
}

/*
 * Fans the app's events out to trackers loaded by reflection, sending each event only to trackers
 * whose isTrackingEnabled is true at that moment. The tracker list, a disabled flag and the open
 * article's engagement handler are shared module state. startTracking loads trackers lazily, but
 * after onTrackingDisabled only a direct initTrackers call brings them back. trackArticleOpened
 * closes any article still open, and trackArticleClosed turns the handler's engaged seconds into
 * one engagement-stop event.
 */
package com.velrotor.reader.base.tracking

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS

/**
 * Hands the app's events to the trackers named in `R.array.tracker_classes` (each a class with a static
 * `getInstance()`), skipping disabled ones, and measures how long an opened article is engaged with.
 */
object TrackingUtilities {
    private const val TAG = "TrackingUtilities"
    private val trackers = mutableListOf<AbstractTracker>()
    /**
     * Set only by onTrackingDisabled and reset only by initTrackers; while true, startTracking
     * won't reload the cleared list.
     */
    private var trackingDisabled = false
    /**
     * At most one article is measured at a time; null when none is open or tracking was disabled.
     */
    private var engagementDurationHandler: EngagementDurationHandler? = null

    /** The time an article is read: interactions keep it engaged; a pause counts at most [IDLE_LIMIT_MS]. */
    class EngagementDurationHandler(val source: String?, val catalog: Catalog?, val article: Article, val method: AbstractTracker.ZoomMethod?) {
        private var lastInteraction = SystemClock.elapsedRealtime()
        private var engagedMillis = 0L

        fun registerInteraction() {
            val now = SystemClock.elapsedRealtime()
            // A gap longer than the limit is capped: interactions at 0 ms and 45,000 ms add 30,000
            // ms, while a 10,000 ms gap adds all of it.
            engagedMillis += minOf(now - lastInteraction, IDLE_LIMIT_MS)
            lastInteraction = now
        }

        /** Engaged seconds until now. */
        fun stop(): Long {
            registerInteraction()
            // Integer division drops the remainder, so 29,999 ms report as 29 seconds.
            return engagedMillis / 1000
        }
    }

    const val IDLE_LIMIT_MS = 30_000L

    @JvmStatic
    fun getTrackers(): List<AbstractTracker> = trackers.toList()

    @JvmStatic
    fun initTrackers(context: Context) {
        trackingDisabled = false
        trackers.clear()
        for (className in context.resources.getStringArray(R.array.tracker_classes)) {
            try {
                // getInstance is invoked with a null receiver, so it must be static; a class or
                // method that can't be found is logged and skipped.
                trackers += Class.forName(className).getMethod("getInstance").invoke(null) as AbstractTracker
            } catch (e: ReflectiveOperationException) {
                Log.w(TAG, "Tracker $className is not available", e)
            }
        }
        trackers.forEach { it.enableTracking(true) }
    }

    @JvmStatic
    fun startTracking(screenName: String) {
        // Skipped when onTrackingDisabled cleared the list on purpose.
        if (trackers.isEmpty() && !trackingDisabled) initTrackers(ContextHolder.instance.context)
        trackScreen(screenName)
    }

    @JvmStatic
    fun onTrackingDisabled() {
        trackingDisabled = true
        // The open article is dropped without sending its duration.
        engagementDurationHandler = null
        trackers.clear()
    }

    /**
     * Checked per event, so a tracker disabled after loading simply receives nothing.
     */
    internal inline fun each(event: (AbstractTracker) -> Unit) = trackers.filter { it.isTrackingEnabled }.forEach(event)

    @JvmStatic
    fun trackScreen(screenName: String) = each { it.trackScreen(screenName) }

    @JvmStatic
    fun trackDeepLink() = each { it.trackDeepLink() }

    @JvmStatic
    fun trackShare(catalog: Catalog?, article: Article?, rss: FullRSS?, type: AbstractTracker.Type, target: AbstractTracker.SharingTarget) =
        each { it.trackShare(catalog, article, rss, type, target) }

    @JvmStatic
    fun trackArticleEvent(catalog: Catalog?, article: Article, type: AbstractTracker.Type, action: String) =
        each { it.trackArticleEvent(catalog, article, type, action) }

    @JvmStatic
    fun trackModuleAction(event: String, moduleType: String) = each { it.trackingModule(moduleType) }

    @JvmStatic
    fun trackSearch(catalog: Catalog?, query: String, scope: AbstractTracker.Action, count: Int) =
        each { it.trackSearch(catalog, query, scope, count) }

    @JvmStatic
    fun trackDailyMotionVideo(videoId: String) = each { it.trackStartOfVideo(videoId) }

    @JvmStatic
    fun trackRssItem(rss: FullRSS) = each { it.trackRSS(rss) }

    /** A download of [catalog], started [automatically] or by the user; its authentication type is the sign-in provider's. */
    @JvmStatic
    fun trackDownload(catalog: Catalog, automatically: Boolean) =
        each { it.trackDownload(catalog, com.velrotor.reader.base.utils.DebugPrefsUtil.getAuthProvider(), automatically) }

    @JvmStatic
    fun getEngagementDurationHandler(): EngagementDurationHandler? = engagementDurationHandler

    @JvmStatic
    fun trackArticleOpened(source: String?, catalog: Catalog?, article: Article, method: AbstractTracker.ZoomMethod?) {
        // Passing null reports the previous article under its own handler's article.
        trackArticleClosed(null)
        engagementDurationHandler = EngagementDurationHandler(source, catalog, article, method)
    }

    /** Ends the engagement with the open article (the one given, or the one opened last) and hands its duration on. */
    @JvmStatic
    fun trackArticleClosed(article: Article?) {
        val handler = engagementDurationHandler ?: return
        // Cleared before dispatch, so a second close call finds nothing and sends no duplicate
        // event.
        engagementDurationHandler = null
        val duration = handler.stop()
        // The given article replaces only the article; source, catalog and zoom method stay those
        // recorded at opening.
        each { it.trackEngagementStop(handler.source, handler.catalog, article ?: handler.article, handler.method, duration) }
    }
}

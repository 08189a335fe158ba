/*
 * Decides how a tapped live-feed item is shown: in an external browser, in a Custom Tab, or in the
 * in-app detail screen, which is launched by class name with the feed list attached. openItem
 * picks the route from resource flags, the caller's openItemsExternally choice and whether the
 * link is valid. validateLiveFeedItem runs authentication first and opens the item only if it
 * succeeds.
 */
package dk.velrotor.live_feed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import java.io.Serializable

class LiveFeedHelper(
        private val interaction:  LiveFeedInteraction?,
        private val authenticateManager: AuthenticateManager,
) {

    private val appResources: AppResources = ContextHolder.instance.appResources
    interface LiveFeedInteraction {
        fun onItemSelected(position: Int)
    }

    /**
     * When pagerOpen is true, the detail-screen launch for internal items is skipped and the
     * position goes to interaction instead; external opens still happen.
     */
    fun openItem(
            item: FullRSS,
            position: Int,
            openItemsExternally: Boolean,
            shouldValidate: Boolean,
            trackingSource: String,
            liveFeedItems: List<FullRSS>,
            pagerOpen: Boolean = false
    ) {
        // The external route needs a valid link plus either the resource flag or
        // openItemsExternally. For example, flag true and openItemsExternally false gives a Custom
        // Tab, because the plain browser branch below also requires openItemsExternally.
        if ((appResources.getBoolean(R.bool.live_feed_open_links_in_browser) || openItemsExternally) && URLHelper.isValidUrl(item.link)) {
            try {
                TrackingUtilities.trackRssItem(item)

                if (!appResources.getBoolean(R.bool.live_feed_force_custom_tabs) && openItemsExternally) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Activities here start from the held context rather than an Activity, so each
                    // launch sets FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse(item.link)
                    ContextHolder.instance.context.startActivity(intent)
                } else {
                    val intent =  CustomTabsIntent.Builder().build()
                    intent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.launchUrl(ContextHolder.instance.context, Uri.parse(item.link))
                }

            } catch (e: ActivityNotFoundException) {
                // No activity can handle the link, show it in the in-app detail view instead
                startDetailActivity(item, position, shouldValidate, trackingSource, liveFeedItems)
            }

            // This also runs after the catch, so the item is marked read even when it fell back to
            // the detail screen.
            item.markAsRead()
        } else if (!pagerOpen) {
            startDetailActivity(item, position, shouldValidate, trackingSource, liveFeedItems)
        }
        if (pagerOpen) {
            interaction?.onItemSelected(position)
        }
    }

    private fun startDetailActivity(
            rss: FullRSS,
            position: Int,
            shouldValidate: Boolean,
            trackingSource: String,
            liveFeedItems: List<FullRSS>
    ) {
        val applicationContext = ContextHolder.instance.context
        val i = Intent().setClassName(applicationContext, "dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity")
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The detail screen reads these extra keys; the guid and position identify the clicked
        // item within the passed list.
        i.putExtra("tracking_source", trackingSource)
        i.putExtra("extra_rss_guid", rss.guid)
        i.putExtra("extra_rss_list", liveFeedItems as Serializable)
        i.putExtra("position_livefeed_clicked", position)
        i.putExtra("livefeed_should_validate", shouldValidate)
        applicationContext.startActivity(i)
    }




    suspend fun validateLiveFeedItem(
            item: FullRSS,
            position: Int,
            openItemsExternally: Boolean,
            trackingSource: String,
            liveFeedItems: List<FullRSS>,
            pagerOpen: Boolean = false
    ){
        try {
            // If validation or opening throws, the exception is logged and nothing further
            // happens; on success shouldValidate is passed as true.
            authenticateManager.validate(ValidationSource.LiveNews.value)
            openItem(item, position, openItemsExternally, true, trackingSource, liveFeedItems, pagerOpen)
        } catch (e: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", e)
        }

    }
}

/*
 * Shows the RSS items passed in the launching intent as swipeable pages, starting at the clicked
 * position. Each newly selected page goes to a fresh LiveFeedHelper, which either validates the
 * item in a coroutine or opens it directly, depending on an intent flag that falls back to a
 * config value. Toolbar buttons adjust a text zoom stored in shared preferences and share the
 * current item. Lifecycle calls and a screen broadcast receiver report the visible item to
 * tracking. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.live_feed.ConfigKey
import dk.velrotor.live_feed.LiveFeedDimenIds
import dk.velrotor.live_feed.LiveFeedDrawableIds
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayoutIds
import kotlinx.coroutines.launch

class LiveFeedDetailActivity : BaseKtActivity(), LiveFeedHelper.LiveFeedInteraction {

    companion object {
        /**
         * Floor for the stored "zoomText" value, enforced only when applyMinZoom runs during
         * onCreate.
         */
        private val minZoom = 110

        private val extraRssList = "extra_rss_list"
        private val extraPosition = "extra_position"
    }

    /**
     * Index of the page on screen, read by shareCurrentItem; seeded from the intent extra
     * "position_livefeed_clicked", which defaults to 0 when absent.
     */
    var positionCurrent: Int? = null

    /**
     * Chooses in onPageSelected between validateLiveFeedItem, run in a coroutine, and a direct
     * openItem call.
     */
    var shouldValidate = false
        private set

    private lateinit var liveFeedHelper: LiveFeedHelper
    private val listener: LiveFeedHelper.LiveFeedInteraction = this

    private var savedInstanceState: Bundle? = null
    private var pagerAdapter: RssPagerAdapter? = null

    private var mRssList: ArrayList<FullRSS>? = null
    lateinit var mPager: ViewPager
    lateinit var prefs: SharedPreferences
    private var screenReceiver: BroadcastReceiver? = null
    /**
     * Starts at -1 so the first selected page never matches it; only onItemSelected changes it
     * afterwards.
     */
    private var lastPosition: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState;
        setContentView(LiveFeedLayoutIds.liveFeedDetail)
        val toolbar = findViewById<Toolbar>(LiveFeedIds.toolbarActionbar)
        toolbar.setNavigationIcon(LiveFeedDrawableIds.liveFeedDrawableId)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val minusButton = toolbar.findViewById<ImageView>(LiveFeedIds.zoomOut)
        val shareButton = toolbar.findViewById<ImageView>(LiveFeedIds.share)
        val plusButton = toolbar.findViewById<ImageView>(LiveFeedIds.zoomIn)

        // The zoom buttons and applyMinZoom all read and write the key "zoomText" in this private
        // preferences file.
        prefs = getSharedPreferences(
            "live.feed.actvitiy",
            Context.MODE_PRIVATE
        )
        applyMinZoom()

        bindZoomOutButton(minusButton)
        bindZoomInButton(plusButton)
        shareButton?.let { button ->
            button.setOnClickListener { shareCurrentItem() }
            if (!ContextHolder.instance.appResources.getBoolean(ConfigKey.shareEnabled)) {
                button.visibility = View.GONE
            }
        }
        screenReceiver = createScreenReceiver()
        // Unchecked cast; if the extra is missing the list stays null and no pager adapter is
        // created below.
        mRssList = intent.getSerializableExtra(extraRssList) as ArrayList<FullRSS>?
        positionCurrent = intent.getIntExtra("position_livefeed_clicked", 0)

        // An explicit intent extra wins; without it the validateLiveFeed config value decides.
        shouldValidate = intent.getBooleanExtra("livefeed_should_validate", ContextHolder.instance.appResources.getBoolean(
            ConfigKey.validateLiveFeed))
        mPager = findViewById(LiveFeedIds.rssPager)

        // Margin and side padding apply only when both flags are true; clipToPadding false lets
        // neighbouring pages show inside the padding.
        if (ContextHolder.instance.appResources.getBoolean(ConfigKey.pagerMarginEnabled) && ContextHolder.instance.appResources.getBoolean(ConfigKey.pagerPaddingEnabled)) {
            mPager.pageMargin = resources.getDimension(LiveFeedDimenIds.liveFeedDimenIdFirst).toInt()
            mPager.clipToPadding = false
            val padding = resources.getDimension(LiveFeedDimenIds.liveFeedDimenIdSecond).toInt()
            mPager.setPadding(padding, 0, padding, 0)
        }
        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Skips reopening the page that onItemSelected last reported, while
                // positionCurrent below is updated in either case.
                if (lastPosition != position) {
                    // A new helper is built on every new selection, and this is the first
                    // assignment of the lateinit field.
                    liveFeedHelper =LiveFeedHelper(listener, authenticateManager)
                    val item = mRssList?.get(position)
                    if (shouldValidate) {
                        // Launched in lifecycleScope, so the validation is cancelled if the
                        // activity is destroyed.
                        lifecycleScope.launch {
                            liveFeedHelper.validateLiveFeedItem(
                                item!!,
                                position,
                                false,
                                "RSS",
                                mRssList!!,
                                true
                            )
                        }
                    } else {
                        liveFeedHelper.openItem(
                            item!!,
                            position,
                            false,
                            false,
                            "RSS",
                            mRssList!!,
                            true
                        )
                    }
                }
                positionCurrent = position
            }
        })

        pagerAdapter = mRssList?.let {
            RssPagerAdapter(
                supportFragmentManager,
                it
            )
        }
        mPager.adapter = pagerAdapter
        // The non-null assertion holds because getIntExtra above always yields a value.
        mPager.setCurrentItem(positionCurrent!!, true)

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        // Paired with unregisterReceiver in onDestroy; both screen-on and screen-off reach the
        // receiver.
        registerReceiver(screenReceiver, filter)

        // Locks to portrait unless the allowRotation config permits rotation.
        if (!ContextHolder.instance.appResources.getBoolean(ConfigKey.allowRotation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun bindZoomOutButton(minusButton: ImageView?) {
        minusButton?.setOnClickListener {
            // Each tap lowers the stored zoom by 5, e.g. 110 to 105; nothing bounds it here, so
            // values under minZoom persist until applyMinZoom runs in the next onCreate.
            val zoom = prefs.getInt("zoomText", 0)
            prefs.edit().putInt("zoomText", zoom - 5).apply()
        }
    }

    private fun bindZoomInButton(plusButton: ImageView?) {
        plusButton?.setOnClickListener {
            // Each tap raises the stored zoom by 5, e.g. 110 to 115, with no upper bound.
            val zoom = prefs.getInt("zoomText", 0)
            prefs.edit().putInt("zoomText", zoom + 5).apply()
        }
    }

    private fun shareCurrentItem() {
        // Shares the item at positionCurrent, sending its link as the text and its title as the
        // title extra.
        val currentRssItem = mRssList!![positionCurrent!!]
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            currentRssItem.link
        )
        sendIntent.putExtra(
            Intent.EXTRA_TITLE,
            currentRssItem.title
        )
        sendIntent.type = "text/plain"
        // A null chooser title leaves the system default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    // Raises the stored text zoom to at least the minimum
    private fun applyMinZoom() {
        // A missing key reads as 0, so it is raised to 110; a stored 100 also becomes 110, while
        // 120 is left as is.
        val zoom = prefs.getInt("zoomText", 0)
        if (zoom < minZoom) {
            prefs.edit().putInt("zoomText", minZoom).apply()
        }
    }

    override fun onResume() {
        super.onResume()
        TrackingUtilities.trackScreen("RSS")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the visible page index under extraPosition.
        outState.putInt(extraPosition, mPager.currentItem)
    }

    override fun onUserInteraction() {
        TrackingUtilities.getEngagementDurationHandler()?.registerInteraction()
    }

    /**
     * LiveFeedInteraction callback; tracks the item and records its position so onPageSelected can
     * skip reopening it.
     */
    override fun onItemSelected(position: Int) {
        trackItem(position)
        lastPosition = position
    }

    override fun onStart() {
        super.onStart()
        // Tracks the visible item each time the activity starts, including returns from the
        // background.
        trackItem(mPager.currentItem)
    }

    // Tracks the visible item again when the screen is turned back on
    fun createScreenReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Screen-off broadcasts are received too, but only screen-on triggers tracking.
                if (intent.action == Intent.ACTION_SCREEN_ON) {
                    trackItem(mPager.currentItem)
                }
            }
        }
    }

    private fun trackItem(position: Int) {
        // Indexes the list directly, so the list must be non-null and the position in range.
        val rss = mRssList!![position]
        TrackingUtilities.trackRssItem(rss)
    }
}

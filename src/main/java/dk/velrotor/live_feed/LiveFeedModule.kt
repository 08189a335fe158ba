/*
 * Shows a horizontally scrolling live RSS feed inside a module list and keeps it refreshed.
 * loadContent fetches items through LiveFeedRepository and posts them to itemsLiveData. The
 * observer set up in bindViewHolder filters that list by category and hands it to the adapter.
 * While the view is attached, a periodic WorkManager job is scheduled and its WorkInfo observed;
 * each update re-reads TimeOutCache and resubmits its items. Detaching cancels the job and clears
 * that cache, and clicks either go through user validation or open the item directly, depending on
 * configuration.
 */
package dk.velrotor.live_feed

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cache.TimeOutCache
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.live_feed.job.LiveFeedWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class LiveFeedModule (private val navigator: Navigator) : VLModule<LiveFeedViewHolder, LiveFeedModuleConfiguration>(), LiveFeedAdapter.ItemClickListener {

    /**
     * Fixed at 3 and returned as the module's view type by getViewType.
     */
    private val visibleItems: Int
        get() = 3

    private val transformationDisplay = TransformationUnitDisplay()
    private val titleChecker = CheckModuleTitle()
    /**
     * Written with postValue from loadLiveFeedItems and observed in bindViewHolder, so fetched
     * data reaches the adapter only through this LiveData.
     */
    private val itemsLiveData: MutableLiveData<List<FullRSS>> = MutableLiveData()
    private val tag = LiveFeedModule::class.java.simpleName
    lateinit var context: Context
    private lateinit var liveFeedHelper: LiveFeedHelper
    /**
     * Assigned in bindViewHolder; onItemClick, validateItem and the WorkInfo observer all read it,
     * so they rely on a bind having happened first.
     */
    private lateinit var adapter: LiveFeedAdapter
    /**
     * Refresh period in minutes for the periodic worker; stays 5 unless loadContent finds a larger
     * configured value.
     */
    private var refreshInterval: Long = 5
    /**
     * Non-null only while a job is enqueued; scheduleWorker creates it only when null, and
     * stopWorker resets it so the next attach can create a new one.
     */
    private var workRequest: PeriodicWorkRequest? = null
    lateinit var authenticateManager: AuthenticateManager


    companion object {
        /**
         * Read once per process when the companion is first used, then widened to Long for
         * comparison with refreshInterval.
         */
        private val configuredInterval = ContextHolder.instance.appResources.getInteger(LiveFeedLayoutIds.liveFeedLayoutId).toLong()
    }

    /**
     * The returned value ignores the view's current margins: it is the configured leftMargin
     * converted to pixels, used as the title's left margin.
     */
    private fun computeMargin(view: View): Int {
        ((view.layoutParams as ViewGroup.MarginLayoutParams))
        moduleConfiguration.leftMargin
        return transformationDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    /**
     * Does nothing unless scheduleWorker has already set workRequest, which is why onViewAttached
     * calls it second.
     */
    private fun observeWorkInfo() {
        Log.d("WORKER_RSS_FEED", "LiveFeedWorker listener is ready")
        workRequest?.let { rssWorker ->
            // Start observing WorkInfo on this device
            val workManager = WorkManager.getInstance(ContextHolder.instance.context)
            val workInfoLiveData: LiveData<WorkInfo?> = workManager.getWorkInfoByIdLiveData(rssWorker.id)

            // Bound to the fragment lifecycle, so emissions stop when that owner is destroyed
            // without an explicit removeObserver.
            workInfoLiveData.observe(fragmentLifecycleOwner, Observer { workInfo: WorkInfo? ->
                val fullList = ArrayList<FullRSS>()

                // The list comes from TimeOutCache, not from the WorkInfo output data; an empty
                // cache leaves the adapter and refresh indicator untouched.
                fullList.addAll(TimeOutCache.getItems())
                    if (fullList.isNotEmpty()) {
                        showRefreshing()
                        Log.d("WORKER_RSS_FEED", "LiveFeedWorker prepare to update. List size ${TimeOutCache.getItems().size}")
                        // Only a non-null WorkInfo triggers a submit, but stopRefreshing still
                        // runs for a null one once the cache had items.
                        workInfo?.let {
                            Log.d(tag, "LiveFeedWorker New data is was fetch and submit the list")
                            filterAndSubmit(fullList, adapter)
                        }
                        stopRefreshing()
                    }

            })
        }
    }
    /**
     * Matching ignores case, so a category "sport" keeps items whose category is "Sport"; a null
     * or empty configured category submits the whole list.
     */
    private fun filterAndSubmit(finalList: List<FullRSS>, adapter: LiveFeedAdapter) {
        if (!moduleConfiguration.category.isNullOrEmpty()) {
            val filteredList = finalList.filter {rss ->
                rss.category.equals(moduleConfiguration.category, true)
            }
            adapter.submitList(filteredList)
        } else {
            adapter.submitList(finalList)
        }
    }
    /**
     * Per-module openItemsExternally, when set, overrides the app-wide resource; e.g. resource
     * true and module false opens items inside the app.
     */
    private fun validateItem(item: FullRSS, position: Int) {
        var openItemsExternally = ContextHolder.instance.appResources.getBoolean(ConfigKey.openItemsExternally)
        moduleConfiguration.openItemsExternally?.let {
            openItemsExternally = it
        }
        // Runs as a coroutine so the helper's validation can suspend; it is cancelled with the
        // fragment lifecycle scope and uses the adapter's list at launch time.
        fragmentLifecycleScope.launch {
            liveFeedHelper.validateLiveFeedItem(item, position, openItemsExternally, "RSS Frontpage", adapter.currentList)
        }
    }
    private fun stopWorker() {
        // Any exception is only logged; if it happens before the reset below, workRequest stays
        // set and scheduleWorker will not enqueue a new job.
        try {
            workRequest?.let {
                WorkManager.getInstance(ContextHolder.instance.context).cancelWorkById(it.id)
            }
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker successfully deDeAttach")
            // Clearing the cache means a later observer sees an empty list until new items are
            // stored there.
            TimeOutCache.clear()
            workRequest = null
        } catch (e: Exception) {
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker  failed to deDeAttach")
        }
    }

    private fun scheduleWorker() {

        val data = Data.Builder()
        data.putString("URL_LIVE_FEED_SELECTED", moduleConfiguration.rssUrl)

        // Guards against enqueueing a second periodic job while one is already tracked.
        if (workRequest == null) {
            val myConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Repeat interval is refreshInterval minutes with a flex of twice that; with the
            // default 5 this passes 5 and 10 minutes, and the first run waits one minute and needs
            // a connected network.
            val rssWorkRequest = PeriodicWorkRequestBuilder<LiveFeedWorker>(refreshInterval, TimeUnit.MINUTES, refreshInterval * 2, TimeUnit.MINUTES).setInputData(data.build())
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setConstraints(myConstraints)
                .build()
            workRequest = rssWorkRequest
            Log.d("WORKER_RSS_FEED", "Create the rssWorker LiveFeedWorker")
            val workManager = WorkManager.getInstance(ContextHolder.instance.context)
            workManager.enqueue(rssWorkRequest)
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker add the worker into WorkManager")
        }
    }
    /**
     * Scheduling must come first so observeWorkInfo has a request id to watch.
     */
    override fun onViewAttached(holder: LiveFeedViewHolder) {
        scheduleWorker()
        observeWorkInfo()
    }
    override fun onViewDetached(holder: LiveFeedViewHolder) {
            stopWorker()
    }
    override fun getViewType(): Int {
        return visibleItems
    }
    override suspend fun loadContent() {
        ContextHolder.instance.appResources.getBoolean(ConfigKey.refreshLiveFeed)
        // A configured value only replaces the default when above 5; e.g. 10 gives a 10-minute
        // period, while 3 or 5 keeps 5.
        if (configuredInterval > 5) {
            refreshInterval = configuredInterval
        }
        // Activation runs before the first fetch so the module is active when items arrive.
        activate()
        loadLiveFeedItems()
    }
    override fun onSwipeToRefresh() {
        showRefreshing()
        Logging.debug(this, "show refresh LiveFeed teaser")
        // The fetch runs on the main dispatcher inside the fragment scope, so leaving the fragment
        // cancels it.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadLiveFeedItems()
        }
    }
    private suspend fun loadLiveFeedItems() {
        val url = moduleConfiguration.rssUrl
        val repository = LiveFeedRepository()
        // With no configured feed url nothing is fetched, posted or stopped.
        if (url == null) return

       val items = repository.getLiveFeedItems(url)

        // postValue queues delivery on the main thread, so the observer in bindViewHolder receives
        // the list asynchronously.
        itemsLiveData.postValue(items)
        stopRefreshing()
        Logging.debug(this, "called livefeed")
        // Swipe is enabled only when needsSwipeToRefresh reports false.
        if (!needsSwipeToRefresh()) {
            enableSwipe()
        }
    }
    override fun onItemClick(rssItem: FullRSS, position: Int) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // A new helper is built on every click, which also provides the instance validateItem
        // later uses.
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)
        val shouldIncludeUserValidation = ContextHolder.instance.appResources.getBoolean(ConfigKey.validateUser)
        var shouldValidateUser = moduleConfiguration.shouldValidateUser
        // The result is the module setting when it is non-null and otherwise the app-wide
        // resource; e.g. resource true with module null validates, and resource true with module
        // false opens directly.
        var isShouldValidate = if (shouldValidateUser != null && shouldValidateUser != shouldIncludeUserValidation) shouldValidateUser else shouldIncludeUserValidation
        if (isShouldValidate) {
            validateItem(rssItem, position)
        } else {
            var openItemsExternally = ContextHolder.instance.appResources.getBoolean(ConfigKey.openItemsExternally)
            // Same override rule as validateItem: the module value wins over the resource whenever
            // it is non-null.
            moduleConfiguration?.openItemsExternally?.let {
                openItemsExternally = it
            }
            liveFeedHelper.openItem(rssItem, position, openItemsExternally, false, "RSS Frontpage", adapter.currentList)
        }

    }
    private fun applyCustomTitle(context: Context, titleView: TextView?) {
        try {
            // Titles that are missing or have no text keep their default size, font and margins.
            if(titleView != null && !titleView.text.isNullOrEmpty()) {

                moduleConfiguration.moduleTitleSize
                // TextView.setTextSize(float) interprets the value in scaled pixels.
                titleView.textSize = (moduleConfiguration.moduleTitleSize).toFloat()

                moduleConfiguration.moduleTitleFont?.let {
                    if (!it.isNullOrEmpty()) {
                        LocalFonts().applyLocalFont(context, it, titleView)
                    }
                }
                // Top and right margins are kept as they are; left comes from computeMargin and
                // bottom from marginBelowTitle.
                val moduleTitleTopMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

                (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                moduleConfiguration.marginBelowTitle
                val marginBelowTitle = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                (titleView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(computeMargin(titleView), moduleTitleTopMargin, (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, marginBelowTitle)
                // Reassigning the same params makes the view request a new layout so the changed
                // margins take effect.
                titleView.layoutParams= titleView.layoutParams
            }

        } catch (exception: Exception) {
            Logging.debug(this, "Parsing custom title error live feed model")
        }
    }

    /**
     * Color.parseColor throws for strings it cannot read; the catch keeps the existing color in
     * that case.
     */
    private fun applyCustomTitleColor(titleView: TextView?) {
        try {
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    /**
     * Only the top margin is replaced; left, right and bottom keep their current values.
     */
    private fun applyMarginAboveTitle(container: View) {
        try {
            moduleConfiguration.marginAboveTitle
            container.layoutParams as? ViewGroup.MarginLayoutParams
            moduleConfiguration.marginAboveTitle
            val marginAboveTitle = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            (container.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                marginAboveTitle,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            container.layoutParams = container.layoutParams
        } catch(exception: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error live feed module")
        }
    }
    override fun bindViewHolder(holder: LiveFeedViewHolder, position: Int) {
        // A new adapter replaces the previous one on each bind, and the property is what the click
        // and worker paths later read.
        adapter = LiveFeedAdapter(this, moduleConfiguration)
        holder.recyclerView.adapter = adapter
        titleChecker.check(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        applyCustomTitle(context, holder.titleView)
        applyMarginAboveTitle(holder.container)
        applyCustomTitleColor(holder.titleView)

        // Any row count other than 1 uses a horizontal grid whose spans are rows; e.g. 2 lays
        // items out in two rows that scroll sideways.
        if(moduleConfiguration.numberOfRows != 1) {
            holder.recyclerView.layoutManager = GridLayoutManager(
                holder.recyclerView.context,
                moduleConfiguration.numberOfRows,
                LinearLayoutManager.HORIZONTAL,
                false
            )

        } else {
            holder.recyclerView.layoutManager = LinearLayoutManager(
                holder.recyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        if(!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {

            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error LiveFeed module")
            }

        }
        // Null or empty emissions are ignored, so the last shown list stays until a non-empty one
        // arrives.
        itemsLiveData.observe(fragmentLifecycleOwner, FunctionObserver { listObserved: List<FullRSS>? ->
            if (!listObserved.isNullOrEmpty()) {
                filterAndSubmit(listObserved.toList(), adapter)
            }
        })
    }
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): LiveFeedViewHolder {
        val view = layoutInflater.inflate(LayoutIds.liveFeedModule, parent, false)
        val context = parent.context
        this.context = context
        val holder = LiveFeedViewHolder(view)
        // The inflated layout must already supply a LinearLayoutManager or a subclass; the cast
        // throws otherwise, and bindViewHolder later replaces this manager.
        val layoutManager = holder.recyclerView.layoutManager as LinearLayoutManager
        layoutManager.setInitialPrefetchItemCount(4)
        addItemDecoration(holder.recyclerView)
        // The snap helper receives the configured left margin in pixels, the same value
        // computeMargin gives the title.
        val marginLandscape = transformationDisplay.toPixels(moduleConfiguration.leftMargin)
        val simpleSnapHelper = VLModuleSnapHelper(marginLandscape)
        simpleSnapHelper.attachToRecyclerView(holder.recyclerView)
        return holder
    }
}

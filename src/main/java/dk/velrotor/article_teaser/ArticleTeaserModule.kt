/*
 * Shows a horizontal row of article teasers from the latest provisional edition of the configured
 * titles, mixed with data on which of those articles are narrated. `loadContent` creates the
 * adapter and then calls `loadTeasers`, and `onAttach` calls `loadTeasers` again. That coroutine
 * fills `provisionalItems`, `narratedArticlesList`, `filteredArticleItemList` and `enableUpdate`,
 * pushes the result into the adapter and notifies the container. `bindViewHolder` and the click
 * handlers later read that shared state, so they need a load that has set `provisionalItems`. Taps
 * either go to the audio player manager or open the edition through the catalog helper.
 */
package dk.velrotor.article_teaser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as a page module and also as the adapter's listener, so teaser and narrated-article taps
 * from the row come back here.
 */
class ArticleTeaserModule(
    private val audioPlayerManager: AudioPlayerManager,
    internal val teaserRepository: TeaserRepository,
    internal val kioskRepository: KioskRepository,
    internal val openCatalogHelper: OpenCatalogHelper,
    internal val audioRepository: AudioRepository
) :
    VLModule<ArticleTeaserModuleViewHolder, ArticleTeaserModuleConfiguration>(),
    ArticleTeaserAdapter.ArticleTeaserListener {

    /**
     * First provisional found by the last successful load, and the edition every teaser belongs
     * to; `bindViewHolder` and `onTeaserClick` unwrap it with `!!`.
     */
    internal var provisionalItems: ProvisionalKt.ProvisionalItem? = null
    /**
     * Each load resets it to false, and sets it to true when narrated articles match or the
     * filtered list is non-empty; `needsSwipeToRefresh()` returns it.
     */
    internal var enableUpdate = false
    /**
     * Stays null until `loadContent` runs, and until then every `?.` call on it does nothing.
     */
    internal var articleTeaserAdapter: ArticleTeaserAdapter? = null

    /**
     * It is only read by `getViewType`, so every instance reports 5.
     */
    private var teaserToRequest = 5

    private val unitDisplay = TransformationUnitDisplay()
    private val checkTitle = CheckModuleTitle()

    private val tag = ArticleTeaserModule::class.java.simpleName

    /**
     * Cleared and refilled by each load with the narrated articles whose id matches a loaded
     * teaser; the adapter and "listen all" playback both use it.
     */
    internal val narratedArticlesList = mutableListOf<NarratedArticle>()

    /**
     * Teaser items left after the narrated/non-narrated rule, before the `teaserLimit` cut.
     */
    internal val filteredArticleItemList = mutableListOf<ArticleTeaserAdapter.TeaserItem>()


    companion object


    /**
     * A category starting with '-' excludes that category, and any other category is required. For
     * example, ["sport", "-ads"] keeps teasers in "sport" and drops "news" and "ads". An empty
     * category list keeps every teaser.
     */
    internal fun filter(
        items: List<Teaser>,
        categories: List<String>
    ): List<Teaser> {
        val include = ArrayList<String>()
        val exclude = ArrayList<String>()
        val result = mutableListOf<Teaser>()
        for (c in categories) {
            if (c[0] == '-') {
                val cfixed = c.substring(1)
                exclude.add(cfixed)
            } else {
                include.add(c)
            }
        }

        for (item in items) {
            // If not in any of the categories
            if (include.size > 0 && !include.contains(item.category)) continue
            // Only reached when the include test passed, so with a non-empty include list it
            // matters only for a category that is both included and excluded.
            if (exclude.size > 0 && exclude.contains(item.category)) continue
            result.add(item)
        }
        return result
    }


    private fun onPlayClicked(holder: ArticleTeaserModuleViewHolder, view: View) {
        trackModuleAction(moduleConfiguration.moduleTitle)

        // The cast needs `bindViewHolder` to have stored a provisional item on this holder first.
        val item = holder.getProvisionalItem() as ProvisionalKt.ProvisionalItem
        playItem(item)
    }

    private fun onSelectClicked(holder: ArticleTeaserModuleViewHolder, view: View) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // The work runs in `ArticleTeaserModuleBindViewHolderClosure2x1`, which receives this
        // module and the holder, on the fragment's lifecycle scope.
        fragmentLifecycleScope.launch(block = ArticleTeaserModuleBindViewHolderClosure2x1(this, holder))
    }



    @SuppressLint("CheckResult")
    private fun loadTeasers() {

        // Check if configuration is valid
        val localTitleList =
            moduleConfiguration.titles?.toTypedArray() ?: regionConfiguration?.listOfTitles?.toTypedArray()
        // Module titles take precedence over region titles, and with neither the load stops here,
        // leaving all earlier state as it was.
        if (localTitleList == null) {
            Logging.debug(this, "ArticleTeaserModule failed to setup with this configuration: $moduleConfiguration")
            return
        }


        // Load
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            // Load all latest provisionals for list of titles
            val limit = moduleConfiguration.teaserLimit
            val kioskEntry: ProvisionalKt
            try {
                kioskEntry =
                    kioskRepository.getProvisional(localTitleList)
            } catch (th: Throwable) {
                // Any failure ends the load silently, so the row keeps whatever the previous load
                // produced.
                return@launch
            }
            if (kioskEntry.provisionalItems.isNullOrEmpty())
                return@launch
            // Only the first provisional is used, even when several titles are configured.
            provisionalItems = kioskEntry.provisionalItems.first()
            if (provisionalItems == null) {
                return@launch
            }

            // Get customer and catalog for first item
            val catalog = provisionalItems?.catalog
            val customer = provisionalItems?.customer
            if (customer == null || catalog == null) {
                return@launch
            }
            val teasers: List<Teaser> = teaserRepository.getTeasers(customer, catalog)

            //filter teasers
            val filteredTeasers = filter(teasers, moduleConfiguration.categories)


            val teaserWithOrderNo: List<Teaser>
            val teaserWithoutOrderNo: List<Teaser>

            // Teasers with an order number are sorted with one comparator and placed first, and
            // the rest are sorted with another and follow them.
            teaserWithOrderNo = filteredTeasers.filter {
                it.hasOrderNumber
            }
            teaserWithoutOrderNo = filteredTeasers.filter {
                !it.hasOrderNumber
            }

            //sort those with order no, descending
            val sortedWithoutNull: List<Teaser> = teaserWithOrderNo.sortedWith(DescendingTeaserComparator())
            //sort those without order no by priority, descending
            val sortedByDateFollowedByPriority: List<Teaser> = teaserWithoutOrderNo.sortedWith(DescendingTeaserPriorityComparator())

            //combine both lists
            val articleTeaserList = mutableListOf<Teaser>()
            articleTeaserList.addAll(sortedWithoutNull)
            articleTeaserList.addAll(sortedByDateFollowedByPriority)

            val mapTeaserEntryToTeaserItem = articleTeaserList.map { ArticleTeaserAdapter.TeaserItem(it) }
            // Reset before the empty check, so an empty result disables swipe-to-refresh and still
            // notifies the container.
            enableUpdate = false
            if (articleTeaserList.isEmpty()) {
                notifyContainer()
                return@launch
            }

            stopRefreshing()
            narratedArticlesList.clear()
            // Both lists are rebuilt from scratch, so items from the previous load never leak into
            // this one.
            filteredArticleItemList.clear()
            try {
                val loadNarratedArticles = audioRepository.getNarratedArticles(customer, catalog)
                // Nested match by article id, so a narrated article is added once for each teaser
                // carrying its id. A failed lookup leaves the list empty and the load continues.
                loadNarratedArticles.forEach { item ->
                    mapTeaserEntryToTeaserItem.forEach { item2 ->
                        if (item.articleId == item2.getArticleId()) {
                            narratedArticlesList.add(item)
                        }
                    }
                }
                if (narratedArticlesList.isNotEmpty()) {
                    articleTeaserAdapter?.setNarratedArticles(narratedArticlesList)
                    enableUpdate = true
                }
            } catch (e: Exception) {
                // continue without narrated articles
            }

            // With teasers A, B, C and only B narrated, `excludeNarratedArticles` gives A, C,
            // `excludeNonNarratedArticles` gives B, and neither flag gives A, B, C. When both
            // flags are set, the first one wins.
            mapTeaserEntryToTeaserItem.forEach { articleTeaser ->
                if (moduleConfiguration.excludeNarratedArticles) {
                    var match = false
                    narratedArticlesList.forEach { narratedArticle ->
                        if (narratedArticle.articleId == articleTeaser.getArticleId()) {
                            match = true
                        }
                    }
                    if (!match) {
                        filteredArticleItemList.add(articleTeaser)
                    }
                    return@forEach
                }

                if (moduleConfiguration.excludeNonNarratedArticles) {
                    // Stops a teaser id that appears twice in the teaser list from being added
                    // twice in this mode.
                    val alreadyAdded = filteredArticleItemList.any { articleTeaser.getArticleId() == it.getArticleId() }
                    if (!alreadyAdded) {
                        narratedArticlesList.forEach { narratedArticle ->
                            if (articleTeaser.getArticleId() == narratedArticle.articleId) {
                                filteredArticleItemList.add(articleTeaser)
                            }
                        }
                    }
                    return@forEach
                }

                filteredArticleItemList.add(articleTeaser)
            }
            if (filteredArticleItemList.isNotEmpty()) {
                // `teaserLimit` caps how many items reach the adapter. When nothing is left,
                // nothing is submitted and the adapter keeps its earlier list.
                articleTeaserAdapter?.submitList(filteredArticleItemList.take(limit))
                enableUpdate = true
            }

            notifyContainer()
        }

    }



    /** The loading indicator around opening the edition at its start article ([ArticleTeaserModuleBindViewHolderClosure2x1]). */
    internal fun clearState() = showLoading()

    /**
     * Pairs with `clearState` to end the loading indicator once the edition has opened.
     */
    internal fun finishSelection() = hideLoading()

    private fun playItem(item: ProvisionalKt.ProvisionalItem) {

        // Hands over the whole narrated list and the edition, so playback covers every matched
        // article rather than one.
        audioPlayerManager.playNarratedArticles(
            narratedArticlesList,
            item,
            AudioTrackingSource.FrontPage,
            dialogHelper
        )

    }


    override fun bindViewHolder(
        holder: ArticleTeaserModuleViewHolder,
        position: Int
    ) {
        // Throws if no load has yet set a provisional item, so binding must follow a successful
        // `loadTeasers`.
        val provisionalItem = provisionalItems!!
        holder.setProvisionalItem(provisionalItem)

        // Inject into adapter
        articleTeaserAdapter?.setProvisionalItem(holder.getProvisionalItem())
        holder.getRecyclerView().adapter = articleTeaserAdapter


        // An unparsable colour string is logged and the container keeps its current background.
        if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
            try {
                holder.getContainer().setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error ArticleTeaserModule module")
            }
        }

        holder.getTitleView().text = moduleConfiguration.moduleTitle
        checkTitle.check(moduleConfiguration.moduleTitle, holder.getTitleView())
        applyTitleLayout(holder.view.context, holder.getTitleView())
        applyTitleMargins(holder.getContainer())
        applyTitleColor(holder.getTitleView())

        // The summary view becomes either a "listen all" action, a "read all" action when the
        // adapter has rows, or is hidden together with the title when there is nothing to show.
        if (moduleConfiguration.excludeNonNarratedArticles) {
            holder.getSummaryView().text =
                ContextHolder.instance.appResources.getString(R.string.article_teaser_listen_all)
            holder.getSummaryView().setOnClickListener { view ->
                onPlayClicked(holder, view) }
        } else {
            val adapter = articleTeaserAdapter
            if (adapter != null && adapter.itemCount > 0) {
                holder.getSummaryView().text =
                    ContextHolder.instance.appResources.getString(R.string.article_teaser_read_all)
                holder.getSummaryView().setOnClickListener { view ->
                    onSelectClicked(holder, view) }
            } else {
                holder.getTitleView().visibility = View.GONE
                holder.getSummaryView().visibility = View.GONE
            }
        }



    }

    /**
     * Title styling is skipped for a null view or an empty title. Otherwise the size comes from
     * config, and the font is applied when one is named. The left and bottom margins come from
     * config, while the top and right margins are kept. Any exception is logged.
     */
    private fun applyTitleLayout(context: Context, textView: TextView?) {
        if (textView == null) {
            return
        }

        try {
            if (textView.text == null || textView.text.isEmpty()) {
                return
            }

            moduleConfiguration.moduleTitleSize
            textView.textSize = moduleConfiguration.moduleTitleSize.toFloat()

            if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!,
                    textView
                )
            }

            //we don't apply top margin
            val topMargin =
                (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

            val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
            moduleConfiguration.marginBelowTitle
            val bottomMargin = unitDisplay.toPixels(moduleConfiguration.marginBelowTitle)

            // A hard cast: layout params that are not margin params throw here and land in the
            // catch below.
            val params2 = textView.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = getEdgeMargin(textView)
            val rightMargin = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            params2.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            textView.layoutParams = params2
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error article teaser module")
        }
    }

    /**
     * A colour string that fails to parse is logged and the current text colour stays.
     */
    private fun applyTitleColor(titleView: TextView?) {

        if (titleView == null) {
            return
        }

        try {
            val color = Color.parseColor(moduleConfiguration.moduleTitleColor)
            titleView.setTextColor(color)
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }


    /**
     * Only the container's top margin changes, to `marginAboveTitle` in pixels, and the other
     * three margins are kept. Only `NumberFormatException` is caught.
     */
    private fun applyTitleMargins(holderView: View) {
        try {
            moduleConfiguration.marginAboveTitle
            val params = holderView.layoutParams as? ViewGroup.MarginLayoutParams
            moduleConfiguration.marginAboveTitle
            val margin = unitDisplay.toPixels(moduleConfiguration.marginAboveTitle)

            val params2 = holderView.layoutParams as ViewGroup.MarginLayoutParams
            val left = (holderView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val right = (holderView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottom = (holderView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            params2.setMargins(left, margin, right, bottom)
            holderView.layoutParams = params2
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error article teaser module")
        }
    }

    /**
     * Ignores the view and always returns the configured left margin in pixels, the same value the
     * snap helper gets in `createViewHolder`.
     */
    private fun getEdgeMargin(view: View): Int {
        return unitDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        viewGroup: ViewGroup
    ): ArticleTeaserModuleViewHolder {
        val view = inflater.inflate(R.layout.article_teaser_module, viewGroup, false)
        // Setup recyclerview
        val holder = ArticleTeaserModuleViewHolder(view)
        // Expects the inflated layout to give the RecyclerView a `LinearLayoutManager`, or the
        // cast throws.
        val layoutManager = holder.getRecyclerView().layoutManager as LinearLayoutManager
        layoutManager.initialPrefetchItemCount = 4
        holder.getRecyclerView().setHasFixedSize(true)
        addItemDecoration(holder.getRecyclerView())

        val leftMargin = unitDisplay.toPixels(moduleConfiguration.leftMargin)
        // Snapping uses the same left margin as the title, so snapped items line up with the
        // title's left edge.
        val snapHelper = VLModuleSnapHelper(leftMargin)
        snapHelper.attachToRecyclerView(holder.getRecyclerView())
        return holder
    }

    override fun getViewType(): Int {
        return teaserToRequest
    }

    override fun onViewAttached(holder: ArticleTeaserModuleViewHolder) {
    }

    override fun onViewDetached(holder: ArticleTeaserModuleViewHolder) {
    }

    override suspend fun loadContent() {
        // The adapter must exist before `loadTeasers` starts, because the background coroutine
        // reaches it only through `?.` calls.
        articleTeaserAdapter = ArticleTeaserAdapter(this, moduleConfiguration)
        loadTeasers()
        needsSwipeToRefresh(true)
    }

    override fun needsSwipeToRefresh(): Boolean {
        // The alternate layout never offers swipe-to-refresh, whatever the last load produced.
        if (shouldUseAlternateLayout()) {
            return false
        }

        return enableUpdate
    }

    override fun onAttach() {
        showRefreshing()
        Logging.debug(this, "show refresh article teaser")

        // Each attach starts a fresh background load, and that load rebuilds the module state from
        // scratch.
        loadTeasers()
    }

    override fun isOverlayVisible(): Boolean {
        // Only the module's own titles count here, so a module relying on region titles still
        // reports the overlay as visible.
        return moduleConfiguration.titles == null
    }

    override fun onNarratedArticleClick(narratedArticle: NarratedArticle, provisionalItem: ProvisionalKt.ProvisionalItem?) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // Plays the single tapped article with the edition it came from, and passes `true` as an
        // extra flag the "listen all" path does not set.
        audioPlayerManager.playNarratedArticle(
            narratedArticle,
            provisionalItem,
            AudioTrackingSource.FrontPage,
            dialogHelper,
            true
        )
    }

    override fun onTeaserClick(position: Int, teaserEntry: Teaser) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // Loading is shown while the helper opens the stored edition at the tapped teaser's
        // article id. Both `provisionalItems` and `dialogHelper` must be set by then.
        fragmentLifecycleScope.launch {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(
                publicationTrackingSource = PublicationTrackingSource.ArticleTeaser,
                provisional = provisionalItems!!,
                dialogHelper = dialogHelper!!,
                articleRefID = teaserEntry.articleId)
            hideLoading()
        }
    }

}

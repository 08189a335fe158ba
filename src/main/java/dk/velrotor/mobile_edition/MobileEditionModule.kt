/*
 * Loads the provisional editions for the configured titles, keeps the first one and shows its
 * teasers in a nested RecyclerView grouped by category. loadContent shows the loader and calls
 * updateContent, which fetches and saves the provisionals, fetches teasers, builds the position
 * list and adapter, then hides the loader. createViewHolder stores the holder that
 * scrollToCategory later scrolls, and bindViewHolder attaches whatever adapter updateContent has
 * built. openCatalog and onTeaserItemSelected open the kept provisional through the catalog helper
 * inside the loading indicator, the latter at the teaser's page.
 */
package dk.velrotor.mobile_edition

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.network.repository.categoryNames
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MobileEditionModule(
    private val openCatalogHelper: OpenCatalogHelper,
    internal val kioskRepository: KioskRepository,
    internal val teaserRepository: TeaserRepository
) : VLModule<ModuleRecyclerViewHolder, MobileEditionModuleConfiguration>() {

    lateinit var provisionals: ProvisionalKt
    /**
     * The first entry of provisionals; teaser loading, the top-story layout and both open actions
     * all read it, so they need updateContent to have reached it.
     */
    lateinit var provisional: ProvisionalKt.ProvisionalItem
    internal var adapter: ProvisionalAdapter? = null
    internal var hasProvisionalItems = false
    private lateinit var holder: ModuleRecyclerViewHolder
    protected lateinit var teasers: List<Teaser>
    /**
     * Set by buildPositionList from the teaser category names and passed to the adapter
     * afterwards.
     */
    protected lateinit var categories: List<String>
    /**
     * Held so openCatalog can refuse to start a second open while one is still running.
     */
    private var openCatalogJob: Job? = null
    /**
     * Returned unchanged by getViewType.
     */
    private var teaserLimit: Int = 15

    open suspend fun updateContent () {
        // Titles come from the module configuration, else from the region configuration
        val titles = moduleConfiguration.titles?.toTypedArray() ?: regionConfiguration?.listOfTitles?.toTypedArray()

        if (titles == null) {
            Logging.error(
                this,
                "MobileEditionModule failed to setup with this configuration: $moduleConfiguration"
            )
            return
        }

        try {
            // Any failure here ends the load with the loader hidden and no adapter built.
            provisionals = kioskRepository.getProvisionals(titles)
        } catch (t: Throwable) {
            setLoading(false)
            return
        }
        kioskRepository.saveProvisionals(provisionals)
        // With no items there is nothing to show, so the adapter stays as it was.
        if (provisionals.provisionalItems.isEmpty()) {
            setLoading(false)
            return
        }
        provisional = provisionals.provisionalItems[0]
        teasers = teaserRepository.getTeasers(
            customer = provisional.customer,
            catalog = provisional.catalog
        )
        hasProvisionalItems = provisionals.provisionalItems.size > 0
        // Arguments are evaluated left to right, so buildPositionList fills categories before the
        // later argument reads it; swapping them would throw on the uninitialized lateinit.
        adapter = ProvisionalAdapter(
            provisional,
            buildPositionList(),
            this,
            categories,
            this.teasers,
            OnListCollapsedListener { category: String -> scrollToCategory(category) }
        )
        // The double-bang is sound because the adapter was assigned just above.
        adapter!!.notifyDataSetChanged()
        notifyContainer()
        setLoading(false)
    }

    /**
     * Needs both an adapter and a holder, so it only works after updateContent and
     * createViewHolder have run.
     */
    open fun scrollToCategory(category: String) {
        with(adapter!!) {
            val index = findCategoryPosition(category)
            // A negative index means the category has no row, and the list is left where it is.
            if (index > -1) {
                holder.recyclerView.layoutManager?.scrollToPosition(index)
            }
        }
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            super.showLoading()
        } else {
            super.hideLoading()
        }
    }

    override fun getViewType() = teaserLimit

    override suspend fun loadContent() {
        TrackingUtilities.trackScreen(MobileEditionTrackingEvent)
        setLoading(true)
        updateContent()
    }

    /**
     * Swipe to refresh is offered only in the normal layout and only after a load found
     * provisional items.
     */
    override fun needsSwipeToRefresh(): Boolean {
        if (shouldUseAlternateLayout()) {
            return false
        }
        return hasProvisionalItems
    }

    /**
     * Teasers with neither an image nor a video become list cards, others overlays; the entry
     * records the teaser index and the next index is returned.
     */
    protected open fun addTeaserPosition(teaserIndex: Int, positionTypeList: MutableList<PositionItem>): Int {
        val j2: Int =
            if (teasers[teaserIndex].imageUrl == null && teasers[teaserIndex].videoUrl == null) {
                ProvisionalAdapter.getListCardType()
            } else {
                ProvisionalAdapter.getOverlayType()
            }
        var j = j2
        positionTypeList.add(PositionItem(j, teaserIndex))
        return teaserIndex + 1
    }

    override fun bindViewHolder(holder: ModuleRecyclerViewHolder, position: Int) {
        holder.recyclerView.adapter = adapter

        val backgroundColor = moduleConfiguration.moduleBackgroundColor
        if (!backgroundColor.isNullOrEmpty()) {
            try {
                // An unparseable colour makes parseColor throw, which is logged, and the
                // background is left unchanged.
                holder.recyclerView.setBackgroundColor(Color.parseColor(backgroundColor))
            } catch (ne: IllegalArgumentException) {
                Logging.error(this, "Parsing color error mobile edition module")
            }
        }
    }

    protected open fun buildPositionList(): MutableList<PositionItem> {
        val positionList: MutableList<PositionItem> = mutableListOf()

        // Recomputed on every build so the adapter gets categories that match the current teasers.
        categories = teasers.categoryNames()

        val categorySize: Int = categories.size
        provisional.topStory?.let {
            // A story taller than 1.2 times its width is laid out top to bottom; for example 1300
            // by 1000 gives top-bottom, since 1300 exceeds 1200, while 1100 by 1000 gives the
            // overlay.
            if (it.imageHeight > it.imageWidth * 1.2f) {
                positionList.add(PositionItem(ProvisionalAdapter.getTopBottomType()))
            } else {
                positionList.add(PositionItem(ProvisionalAdapter.getOverlayType()))
            }
        } ?: run { positionList.add(PositionItem(ProvisionalAdapter.getPageOnlyType(), -1, false)) }

        var teaserIndex = 0
        for (i in 0 until categorySize) {
            if (teaserIndex < categorySize) {
                // Each category gets a list card keyed by its index; the flag is true only when
                // there is exactly one category.
                positionList.add(PositionItem(ProvisionalAdapter.getListCardType(), teaserIndex, categories.size == 1))
                teaserIndex++
            } else {
                teaserIndex = addTeaserPosition(teaserIndex, positionList)
            }
        }

        // Inserted right after the top entry, so three categories give top, type 8, then three
        // cards, five entries in all.
        positionList.add(1, PositionItem(8))
        return positionList
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ModuleRecyclerViewHolder {
        val view = layoutInflater.inflate(R.layout.mobile_edition_module, parent, false)
        // Kept in a field because scrollToCategory scrolls this holder's list later.
        holder = ModuleRecyclerViewHolder(view)
        holder.recyclerView.setHasFixedSize(true)
        holder.recyclerView?.setNestedScrollingEnabled(true)
        addItemDecoration(holder.recyclerView)

        return holder
    }

    override fun onViewRecycled(holder: ModuleRecyclerViewHolder) {}

    override fun onViewDetached(holder: ModuleRecyclerViewHolder) {}

    fun openCatalog () {
        val currentJob = openCatalogJob
        // A new open is started only if none was started yet or the last one has finished, so
        // repeated taps do not stack downloads.
        if (currentJob == null || !currentJob.isActive) {
            openCatalogJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                setLoading(true)
                openCatalogHelper.openProvisionalOrDownload(
                    publicationTrackingSource = PublicationTrackingSource.MobileEdition,
                    provisional = provisional,
                    dialogHelper = dialogHelper!!
                )
                setLoading(false)
            }
        }
    }

    fun onTeaserItemSelected(item: Teaser) {
        // Unlike openCatalog this launch has no running-job check, and it passes the teaser's page
        // so the catalog opens there.
        fragmentLifecycleScope.launch {
            setLoading(true)
            openCatalogHelper.openProvisionalOrDownload(
                publicationTrackingSource = PublicationTrackingSource.MobileEdition,
                provisional = provisional,
                dialogHelper = dialogHelper!!,
                page = item.page
            )
            setLoading(false)
        }
    }
}

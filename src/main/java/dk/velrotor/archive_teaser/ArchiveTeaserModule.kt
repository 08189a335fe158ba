/*
 * Fetches archived issues for the configured titles and years and shows them in a nested
 * RecyclerView through ArchiveTeaserAdapter. loadContent creates the adapter and starts the fetch.
 * getArchiveTeaserItems calls ArchiveTeaserService on fragmentLifecycleScope, drops years that
 * have no issue, and submits the rest. bindViewHolder attaches that adapter and styles the
 * container and title from moduleConfiguration. A tapped teaser is turned into a ProvisionalItem
 * and handed to OpenCatalogHelper. Results are passed on through adapter?., so a fetch that
 * finishes before loadContent has created the adapter is not shown.
 */
package dk.velrotor.archive_teaser

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArchiveTeaserModule(
    private val archiveTeaserRepository: ArchiveTeaserService,
    private val openCatalogHelper: OpenCatalogHelper
) :
    VLModule<ArchiveTeaserModuleViewHolder, ArchiveTeaserModuleConfiguration>(),
    ArchiveTeaserAdapter.ItemClickListener {

    private val logTag = ArchiveTeaserModule::class.java.simpleName
    private val transformationDisplay = TransformationUnitDisplay()
    private val titleChecker = CheckModuleTitle()
    private var adapter: ArchiveTeaserAdapter? = null
    /**
     * Holds the coroutine started by a click; a tap that comes while it is still active is
     * ignored.
     */
    private var loadJob: Job? = null

    private var maxItems = 8

    /**
     * Nothing in this class reassigns the private maxItems, so the view type is always 8.
     */
    override fun getViewType() = maxItems

    override fun onViewAttached(holder: ArchiveTeaserModuleViewHolder) {
    }

    override fun onViewDetached(holder: ArchiveTeaserModuleViewHolder) {
    }

    /**
     * Creates the adapter and loads the items
     */
    override suspend fun loadContent() {
        // A new adapter replaces any earlier one on each load; bindViewHolder hands whichever is
        // current to the nested list.
        adapter = ArchiveTeaserAdapter(this, moduleConfiguration)
        getArchiveTeaserItems()
    }

    /**
     * Shows refreshing and loads the items into the recyclerview
     */
    override fun onAttach() {
        showRefreshing()
        getArchiveTeaserItems()
    }

    /**
     * Requests the archive teaser items and submits them together with the years to the adapter
     */
    private fun getArchiveTeaserItems() {
        // Region titles are joined with commas, so ["A", "B"] becomes "A,B". If the titles or the
        // years are missing or empty, the method returns without a request and without calling
        // stopRefreshing.
        val listOfTitles = this.regionConfiguration?.listOfTitles?.joinToString(",")
        val openAccessAvailableYears = moduleConfiguration.years?.split(",")?.toMutableList()
        // A missing deviationDays is sent as "0".
        val deviationDays = moduleConfiguration.deviationDays ?: "0"
        if (listOfTitles.isNullOrEmpty() || openAccessAvailableYears.isNullOrEmpty()) {
            return
        }

        fragmentLifecycleScope.launch {
            runCatching {
                archiveTeaserRepository.getArchiveTeaser(
                    titles = listOfTitles,
                    years = moduleConfiguration.years!!,
                    deviationDays = deviationDays
                )
            }.onSuccess {
                //collect the years whose issue is unavailable
                val items = it.items
                val missingItems: MutableList<String> = mutableListOf()
                // Each year is paired with the item at the same index. For example, years
                // 2019,2020,2021 with items [a, null, c] leave years [2019, 2021] and the list [a,
                // c], so the years stay aligned with the submitted items.
                for (year in 0 until openAccessAvailableYears.size) {
                    if (items[year] == null) {
                        missingItems.add(openAccessAvailableYears[year])
                    }
                }
                if (missingItems.size > 0) {
                    openAccessAvailableYears.removeAll(missingItems)
                }
                val submitList = items.filterNotNull()

                // If no item is present, nothing is submitted and refreshing is not stopped on
                // this path.
                if (submitList.isNotEmpty()) {
                    adapter?.submitData(submitList, openAccessAvailableYears)
                    stopRefreshing()
                    enableSwipe()
                }
            }.onFailure {
                // On failure the refresh indicator is stopped and swipe is enabled again, so the
                // user can pull to retry.
                Logging.error(this@ArchiveTeaserModule, "Loading archive teaser items error module called $logTag")
                stopRefreshing()
                enableSwipe()
            }
        }
    }

    /**
     * Acts only when the title has text. bindViewHolder calls it after titleChecker.check, so it
     * sees whatever text that call leaves on the view.
     */
    private fun applyTitleStyle(context: Context, textView: TextView?) {
        try {
            if (textView != null && !textView.text.isNullOrEmpty()) {
                textView.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
                // A font is applied only when one is configured; otherwise the layout's font
                // stays.
                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    val localFont = LocalFonts()
                    localFont.applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, textView)
                }
                val marginTop = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val marginLeft = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
                val marginRight = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                // The top and right margins are kept, the left margin is replaced by
                // computeLeftMargin, and the bottom margin is replaced by marginBelowTitle
                // converted to pixels. Any exception, for example from a missing leftMargin or
                // from layout params that are not margin params, is logged and the title keeps its
                // previous layout.
                val bottomMargin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                val titleLayoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
                titleLayoutParams.setMargins(computeLeftMargin(textView), marginTop, marginRight, bottomMargin)
                textView.layoutParams = titleLayoutParams
            }
        } catch (error: Exception) {
            Logging.error(this, "Parsing custom title error archive teaser model")
        }
    }

    private fun applyTitleColor(textView: TextView?) {
        try {
            if (textView != null) {
                val titleColor: String? = moduleConfiguration.moduleTitleColor
                // Any exception raised while parsing the color is caught and logged, including one
                // from a missing value, and the text keeps its current color.
                textView.setTextColor(Color.parseColor(titleColor))
            }
        } catch (error: Exception) {
            Logging.error(this, "Parsing error custom title color module called $logTag")
        }
    }

    /**
     * Applies the configured margin above the title as top margin of the view
     */
    private fun applyMarginAboveTitle(view: View) = try {
        // Only the top margin changes, to the configured value in pixels; left, right and bottom
        // are kept. Only NumberFormatException is caught, so other failures, such as a missing
        // value, propagate to bindViewHolder.
        val marginAboveTitle = this.moduleConfiguration.marginAboveTitle!!
        view.layoutParams as? ViewGroup.MarginLayoutParams
        val marginPixel = transformationDisplay.toPixels(this.moduleConfiguration.marginAboveTitle!!)
        val lp = (view.layoutParams as ViewGroup.MarginLayoutParams)
        val left = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        val right = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
        val bottom = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        lp.setMargins(left, marginPixel, right, bottom)
        view.layoutParams = lp
    } catch (e: NumberFormatException) {
        Logging.error(this, "Parsing marginAboveTitle error archive teaser module")
    }

    private fun computeLeftMargin(view: View): Int {
        val marginLeft = moduleConfiguration.leftMargin
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        // The result depends only on moduleConfiguration.leftMargin converted to pixels; the
        // view's current left margin plays no part.
        return transformationDisplay.toPixels(marginLeft!!)
    }

    override fun onItemClick(position: Int, item: ArchiveTeaserJson.TeaserArchive) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // True only when no job exists or the previous one has finished, so a double tap opens a
        // single catalog.
        if (loadJob?.isActive != true) {
            // Runs on the main dispatcher because it shows and hides the loading UI around the
            // open call.
            loadJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
                showLoading()

                val readyForDownloadItem =
                    item.run {
                        // Copies the identifying and availability fields from the teaser and fixes
                        // the rest: no images, payload or top story, and priority 0.
                        ProvisionalItem(
                            customer = customer,
                            catalog = catalog,
                            folderId = folderId,
                            spreadVersion = spreadVersion,
                            pages = pages,
                            publicationDate = publicationDate,
                            availableFrom = availableFrom,
                            availableTo = availableTo,
                            title = title,
                            imageAlternatives = null,
                            sectionFrontPages = null,
                            priority = 0,
                            isFromTitles = false,
                            payload = null,
                            topStory = null
                        )
                    }
                // dialogHelper must be set by the time of the click, because of the non-null
                // assertion.
                openCatalogHelper.openProvisionalOrDownload(
                    PublicationTrackingSource.ArchiveTeaser,
                    readyForDownloadItem,
                    dialogHelper!!
                )
                // hideLoading runs after openProvisionalOrDownload returns.
                hideLoading()
            }
        }
    }


    override fun bindViewHolder(holder: ArchiveTeaserModuleViewHolder, position: Int) {
        // The adapter created in loadContent is attached here, so a holder bound before
        // loadContent runs gets a null adapter.
        holder.recyclerView.adapter = adapter
        applyMarginAboveTitle(holder.container)

        // The background is set only when a color is configured; an unparsable color is logged and
        // the background stays unchanged.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (error: IllegalArgumentException) {
                Logging.error(this, "parsing color error Archive module")
            }
        }
        // Title text is checked first, because applyTitleStyle skips titles that have no text.
        titleChecker.check(moduleConfiguration.moduleTitle, holder.title)
        applyTitleStyle(holder.view.context, holder.title)
        applyTitleColor(holder.title)
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ArchiveTeaserModuleViewHolder {

        val config = R.layout.fragment_module_archive_teaser
        val view = layoutInflater.inflate(config, parent, false)
        val viewHolder = ArchiveTeaserModuleViewHolder(view)
        // The nested list is marked fixed size and prefetches 5 items. The cast requires the
        // inflated layout to give the list a LinearLayoutManager.
        viewHolder.recyclerView.setHasFixedSize(true)
        (viewHolder.recyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount =
            5
        // Item spacing comes from the base module's decoration.
        addItemDecoration(viewHolder.recyclerView)
        return viewHolder
    }
}

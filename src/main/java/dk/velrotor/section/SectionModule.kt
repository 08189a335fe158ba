/*
 * Loads the front pages of a provisional edition and shows them in a nested list inside this
 * module. loadContent creates the adapter and fetches the pages, except on tablets with
 * hideOnTablet, where it only sets deferred; that flag also makes swipe refresh do nothing.
 * getSectionsFrontpageItems asks KioskRepository for provisionals using the configured titles. It
 * stores the first one in provisionalItem and submits its front pages, with or without the first
 * page, to the adapter. bindViewHolder attaches that adapter and styles the title and container
 * from moduleConfiguration, and taps return through onItemSelected, which opens the stored
 * provisional at the tapped page.
 */
package dk.velrotor.section

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SectionModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<SectionViewHolder, SectionModuleConfiguration>(), SectionFrontPageAdapter.Interaction {

    private val transformationDisplay = TransformationUnitDisplay()
    /**
     * Also returned as the view type.
     */
    private var pageLimit = 10
    private val titleChecker = CheckModuleTitle()
    private val tag = SectionModule::class.java.simpleName

    /**
     * Stays null until loadContent runs, so a holder bound before then gets a null adapter.
     */
    private var adapter: SectionFrontPageAdapter? = null
    private var deferred: Boolean = false
    /**
     * Tracks the open started by a tap so that overlapping taps are dropped.
     */
    private var itemJob: Job? = null
    /**
     * Set only after a successful fetch. The adapter only receives pages after this is set, so any
     * tapped row already has it available.
     */
    lateinit var provisionalItem : ProvisionalKt.ProvisionalItem

    override fun getViewType(): Int = pageLimit

    private suspend fun getSectionsFrontpageItems() {
        // Module titles take priority and region titles are the fallback. When both are missing,
        // the load is logged and abandoned.
        val excludableIds = moduleConfiguration.titles?.toTypedArray() ?: regionConfiguration?.listOfTitles?.toTypedArray()
        if (excludableIds == null) {
            Logging.error(this, "SectionModule failed to setup with this configuration: $moduleConfiguration")
            return
        }
        // Any throwable from the repository ends the load silently, leaving the adapter's previous
        // list in place.
        val provisional = try {
            kioskRepository.getProvisional(excludableIds)
        } catch (t: Throwable) {
            return
        }
        val provisionalItems = provisional.provisionalItems
        if (provisionalItems.isNullOrEmpty()) {
            Logging.error(this, "SectionModule failed to setup because the provisionalItems are null or empty.")
            return
        }
        // Only the first provisional item is shown. The other items are ignored.
        provisionalItem = provisionalItems.first()
        if (moduleConfiguration.showFirstSection) {
            // With showFirstSection, the list is submitted only when it has more than one page.
            // Three pages submits all three, and a single page submits nothing.
            if (provisionalItem.frontPages.size > 1) {
                adapter?.submitList(provisionalItem.frontPages)
                enableSwipe()
            }
        } else {
            // Leave out the first front page
            val list = provisionalItem.frontPages.toMutableList()
            // Dropping page one means three pages submits pages two and three. One page leaves an
            // empty list, so nothing is submitted and swipe stays disabled.
            if (list.isNotEmpty()) list.removeAt(0)
            if (list.size > 0) {
                adapter?.submitList(list)
                enableSwipe()
            }
        }
    }

    override suspend fun loadContent() {
        if (Screen.isTablet() && moduleConfiguration.hideOnTablet) {
            deferred = true
            return
        }
        // A new adapter is built on each call. Holders keep the old one until bindViewHolder runs
        // again.
        adapter = SectionFrontPageAdapter(this, moduleConfiguration)
        getSectionsFrontpageItems()
    }

    override fun onSwipeToRefresh() {
        if (deferred) {
            return
        }
        // Refresh reuses the existing adapter and runs the fetch on the main dispatcher.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getSectionsFrontpageItems()
        }
    }

    override fun onItemSelected(item: ProvisionalSectionFrontPage) {
        // Tracking runs on every tap, even when the tap is then ignored because an open is still
        // running.
        trackModuleAction(moduleConfiguration.moduleTitle)
        if (itemJob?.isActive != true) {
            itemJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                // This needs dialogHelper to be set. The loading indicator is hidden only after
                // the open call returns.
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Section, provisionalItem, dialogHelper!!, item.pageNumber)
                hideLoading()
            }
        }
    }

    override fun onViewAttached(holder: SectionViewHolder) {
    }

    override fun onViewDetached(holder: SectionViewHolder) {
    }

    override fun bindViewHolder(holder: SectionViewHolder, position: Int) {
        // Set Adapter
        holder.recyclerView.adapter = adapter
        // Only the container's top margin is changed here; the title margins are handled
        // separately in applyTitleStyle.
        if (holder.constSectionsModule != null) {
            applyMarginAboveTitle(holder.constSectionsModule)
        }
        titleChecker.check(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        applyTitleStyle(context,holder.titleView)
        applyTitleColor(holder.titleView)
        val bgColor = moduleConfiguration.moduleBackgroundColor

        // An empty or missing colour leaves the background untouched. An unparseable colour is
        // logged and the old background is kept.
        if (!bgColor.isNullOrEmpty()) {
            try {
                holder.constSectionsModule.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (ex: IllegalArgumentException) {
                Logging.error(this, "Parsing color error " + "section module")
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        SectionViewHolder(
            view = layoutInflater.inflate(
                R.layout.module_section,
                parent,
                false
            )
        ).apply {
            // The nested list's size does not depend on its contents, so RecyclerView can skip
            // relayouts when items change.
            recyclerView.setHasFixedSize(true)
            addItemDecoration(recyclerView)
        }

    private fun applyTitleStyle(context: Context, titleView: TextView?) {
        try {
            // Styling is skipped entirely when the title is missing or has no text, so its margins
            // are left as they are.
            if (titleView == null || titleView.text.isNullOrEmpty()) {
                return
            }
            titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
            if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont, titleView)
            }
            val titleTopMargin = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val bottomMargin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
            // If the layout params are not MarginLayoutParams, this cast throws. The catch below
            // logs the error and the title keeps its old style.
            val lp = titleView.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin =getTitleLeftMargin(titleView)
            // The right margin is kept from the layout. Left, top and bottom come from the
            // configuration, converted to pixels.
            val rightMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            lp.setMargins(leftMargin, titleTopMargin, rightMargin, bottomMargin)
            titleView.layoutParams = lp
        } catch (ex: Exception) {
            Logging.error(this, "Parsing custom title error " + "section module")
        }
    }
    private fun getTitleLeftMargin(titleView : View) : Int {
        return transformationDisplay.toPixels(moduleConfiguration.leftMargin)
    }
    private fun applyTitleColor(titleView: TextView?) {
        try {
            if (titleView == null) {
                return
            }
            val color = moduleConfiguration.moduleTitleColor
            // A null or malformed colour string makes parseColor throw, which is logged and leaves
            // the current text colour.
            titleView.setTextColor(Color.parseColor(color))
        } catch (ex: Exception) {
            Logging.error(this, "Parsing error custom title color module called $tag")
        }
    }

    private fun applyMarginAboveTitle(sectionLayout: View) {
        try {
            val titleTopMargin = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            // Only the top margin is replaced. The left, right and bottom values are read back
            // from the same params and kept.
            val lp = sectionLayout.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = (sectionLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (sectionLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (sectionLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            lp.setMargins(leftMargin, titleTopMargin, rightMargin, bottomMargin)
            sectionLayout.layoutParams = lp
        } catch (ex: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error " + "section module")
        }
    }
}

/*
 * Shows the newest issue of one or more catalogs as a module with a cover image, a formatted
 * publication date and a horizontal list of either that issue's section front pages or related
 * issues. loadContent reads the mode and catalog ids from configuration. updateContent then
 * fetches the provisional list from the repository, keeps the first item as provisionalItem and,
 * in newest mode, wraps the following items in relatedPage. bindViewHolder fills the views only
 * once contentLoaded is set, and picks sectionAdapter or relatedAdapter according to
 * isRelatedMode. One view holder is inflated and cached until the view is destroyed, and every
 * click starts at most one IO job at a time through openCatalogHelper.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class NewestIssueModule(internal val kioskRepository: KioskRepository, internal val openCatalogHelper: OpenCatalogHelper, private val databaseHelper: DatabaseHelper) :
    VLModule<NewestIssueViewHolder, NewestIssueModuleConfiguration>(), SectionFrontPageAdapter.Interaction, ProvisionalItemAdapter.Interaction  {

    /**
     * Assigned only in updateContent after a successful non-empty fetch; bindViewHolder reads it
     * after checking contentLoaded, but the section click and cover click paths read it directly,
     * so they throw if used before the first load.
     */
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem
    private var viewType = 1

    /**
     * Filled by loadContent from module titles or region titles; updateContent force-unwraps it,
     * and the only shown call enabling swipe-to-refresh comes after the null check on these ids.
     */
    internal var catalogIds: Array<String>? = null
    lateinit var userPreferences: UserPreferences

    /**
     * Set by updateContent in newest mode from the items after the first; bindViewHolder shows it
     * only when isRelatedMode is true.
     */
    internal var relatedPage: ProvisionalKt? = null
    /**
     * Holds the running open request so that repeated taps while one is active are ignored.
     */
    private var selectionJob: Job? = null

    var contentLoaded = false
    var isRelatedMode = false
    var isNewestMode = false

    /**
     * While set, createViewHolder returns this same holder instead of inflating, so styling from
     * configuration is applied only on the first inflation; onCoverLoaded also fades its badge
     * through this reference.
     */
    private var cachedHolder: NewestIssueViewHolder? = null
    private val transformationDisplay = TransformationUnitDisplay()
    private val simpleName = NewestIssueModule::class.java.simpleName

    var isTablet = false

    companion object

    /**
     * Both adapters are created on first access with this module as their click listener.
     */
    private val sectionAdapter: SectionFrontPageAdapter by lazy { SectionFrontPageAdapter(this) }
    private val relatedAdapter: ProvisionalItemAdapter by lazy { ProvisionalItemAdapter(this) }

    override fun onViewRecycled(holder: NewestIssueViewHolder) {

    }

    override fun onViewDestroyed(holder: NewestIssueViewHolder) {
        // Clearing the cache makes the next createViewHolder inflate and style a fresh layout, and
        // makes onCoverLoaded a no-op meanwhile.
        cachedHolder = null
    }

    override fun getViewType(): Int = viewType

    override suspend fun loadContent() {

        // "related" shows related issues only, while "newest" sets both flags, so newest mode also
        // uses the related adapter in bindViewHolder; any other mode leaves both false and the
        // section adapter is used.
        if (moduleConfiguration.mode != null && moduleConfiguration.mode == "related") {
            isRelatedMode = true
            isNewestMode = false
        }

        if (moduleConfiguration.mode != null && moduleConfiguration.mode == "newest") {
            isRelatedMode = true
            isNewestMode = true

        }
        isTablet = Screen.isTablet()
        // Module titles win; the let branch runs only when they are non-null, otherwise the
        // region's listOfTitles is used, and if both are null the method returns before enabling
        // refresh or loading anything.
        val titles = moduleConfiguration.titles?.let {
            moduleConfiguration.titles?.toTypedArray()
        } ?: regionConfiguration?.listOfTitles?.toTypedArray()
        catalogIds = titles
        if (titles == null) return




        needsSwipeToRefresh(true)

        enableSwipe()
        updateContent()
    }

    override fun onSwipeToRefresh() {
        // The refresh runs on the IO dispatcher in the fragment's lifecycle scope; updateContent
        // calls stopRefreshing after a non-empty result or a failure.
        if (!needsSwipeToRefresh()) return
        showRefreshing()
        fragmentLifecycleScope.launch(Dispatchers.IO){ updateContent() }
    }

    override fun isOverlayVisible(): Boolean = true

    override fun onCoverLoaded() {
        cachedHolder?.badgeImage?.let { it.animate().alpha(1f).duration = 500 }
    }

    override fun onItemClick(position: Int, item: ProvisionalKt.ProvisionalItem) {
        // The check is true both when no job has started yet and when the previous job has
        // finished.
        if (selectionJob?.isActive != true) {

            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Related, item, dialogHelper!!)
                hideLoading()
            }

        }
    }

    override fun onItemClick(position: Int, item: ProvisionalSectionFrontPage) {
        if (selectionJob?.isActive != true) {

            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                // A section front page is not a separate issue: the current provisionalItem is
                // opened at that front page's page number.
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Section, provisionalItem, dialogHelper!!, item.pageNumber )
                hideLoading()
            }

        }
    }

    override fun bindViewHolder(holder: NewestIssueViewHolder, position: Int) {
        // Returns before touching any view until updateContent has set contentLoaded, so the first
        // bind shows only what createViewHolder set up.
        deactivate()
        if (!contentLoaded) return
        val cover = holder.coverImage
        val frontPage = holder.frontPageImage

        if (cover != null && frontPage != null) {
            // With blur enabled the front page image is handed to BackgroundBlurListener as its
            // background target; otherwise the listener gets null.
            if (moduleConfiguration.enableBackgroundBlur) {
                loadCover(cover, frontPage)
            } else {
                loadCover(cover, null)
            }
        }

        var localDate = provisionalItem.formattedPublicationDate

        // Only the first character is uppercased with the default locale, so a date beginning with
        // a lowercase weekday gets just that letter changed.
        holder.titleView?.text = localDate.capitalize(Locale.getDefault())

        holder.coverImage?.setOnClickListener(::onCoverClick)

        if (moduleConfiguration.enableNewBanner == true) {
            updateSpreadWarning(holder)
        }

        holder.recyclerView?.apply {
            setHasFixedSize(true)

            if (!isRelatedMode) {
                adapter = sectionAdapter
                // The section list is filled only for more than one front page; without
                // showFirstSection index 0 is dropped, e.g. four front pages give three entries
                // (indices 1 to 3), and a single front page empties the list.
                if (provisionalItem.frontPages.size > 1) {
                    if (moduleConfiguration.showFirstSection)
                        sectionAdapter.submitList(provisionalItem.frontPages)
                    else {
                        sectionAdapter.submitList( provisionalItem.frontPages.subList(1, provisionalItem.frontPages.size))
                    }
                } else
                    sectionAdapter.submitList(emptyList())
            }
            // If relatedPage is still null, as in newest mode with only one item, the recycler
            // keeps whichever adapter it had before.
            relatedPage?.let { page ->
                if (isRelatedMode) {
                    adapter = relatedAdapter
                    relatedAdapter.submitList(page.provisionalItems)
                }
            }
        }

        // Only tablets show badge, date and list, and only when one of the adapters has items; on
        // phones these three views are always hidden here.
        if (isTablet && (relatedAdapter.itemCount > 0 ||  sectionAdapter.itemCount >= 1)) {
            holder.badgeImage?.invalidate()
            holder.badgeImage?.alpha = 0f
            holder.badgeImage?.visibility = View.VISIBLE
            holder.dateView?.visibility = View.VISIBLE
            holder.recyclerView?.visibility = View.VISIBLE
            holder.badgeImage?.animate()?.alpha(1f)?.duration = 500
        } else {
            holder.badgeImage?.visibility = View.GONE
            holder.dateView?.visibility = View.GONE
            holder.recyclerView?.visibility = View.GONE
        }

    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NewestIssueViewHolder {
        // The early return skips every apply step below, so configuration changes reach the views
        // only after onViewDestroyed has cleared the cache.
        cachedHolder?.let { return it }
        val view = layoutInflater.inflate(R.layout.newest_issue, parent, false)
        val viewHolder = NewestIssueViewHolder(view)
        cachedHolder = viewHolder

        if (moduleConfiguration.enableBackgroundImage)
            applyBackgroundImage(viewHolder)

        applyBackgroundColor(viewHolder)
        applyTitle(viewHolder)
        applySubtitle(view.context, viewHolder, viewHolder.dateView)
        applyTitleFontAndMargin(view.context, viewHolder.titleView)
        applyTitleColor(viewHolder.titleView)

        return viewHolder
    }

    /**
     * An http source is loaded with Glide into ImageTarget; any other value is looked up as a
     * drawable resource name in the app's package and set on the front page image. A null source
     * makes the !! throw, which the catch logs.
     */
    private fun applyBackgroundImage(holder: NewestIssueViewHolder) {
        try {
            val imageSource = URLHelper.prepareUrl(getImageUrl())
            if (imageSource!!.startsWith("http")) {
                if (imageSource.isNotEmpty()) {
                    Glide.with(holder.view.context)
                        .load(imageSource)
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .into(ImageTarget(holder))
                }
            } else {
                val dimenResourceId = ContextHolder.instance.appResources.getIdentifier(imageSource, "drawable", holder.view.context.packageName)
                holder.frontPageImage?.setImageResource(dimenResourceId)
            }
        }
        catch (e: Exception) {
            Logging.error(simpleName, "Error on setting the background image into NewestIssueModule")
        }
    }

    private fun applyBackgroundColor(holder: NewestIssueViewHolder) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read; that is
        // logged and the layout keeps its own background.
        if (moduleConfiguration.moduleBackgroundColor.isNullOrEmpty() == false) {
            try {
                holder.contentLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }
    }

    private fun applyTitle(holder: NewestIssueViewHolder) {
        val titleView = holder.titleView ?: return

        if (moduleConfiguration.moduleTitleColor.isNullOrEmpty() == false) {
            try {
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color title error newestIssueModule module")
            }
        }

        var autoSizeTextViewMaxTextSize = moduleConfiguration.moduleTitleSize.toFloat()
        titleView?.textSize = autoSizeTextViewMaxTextSize
        // Auto-sizing is used only on API 26 and above and only when the configured size is above
        // 12, sizing text between 12 and that configured maximum, e.g. 12 to 20 for a size of 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && autoSizeTextViewMaxTextSize.toInt() > 12) {
            titleView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            titleView.setAutoSizeTextTypeUniformWithConfiguration(12, autoSizeTextViewMaxTextSize.toInt(), 2, 2)
        }

        if (moduleConfiguration.moduleTitleFont.isNullOrEmpty() == false) {
            LocalFonts().applyLocalFont(holder.view.context, moduleConfiguration.moduleTitleFont!!, titleView)
        }
    }

    private fun applySubtitle(context: Context, holder: NewestIssueViewHolder, dateView: TextView?) {

        try {
            if (dateView != null) {
                // Size and font are applied only when the date view already has text from the
                // layout at creation time; setting the configured subtitle afterwards does not
                // repeat this step. The subtitle reuses the title font.
                if (dateView.text.isNullOrEmpty() == false) {
                    moduleConfiguration.moduleSubTitleSize?.let {
                        dateView.textSize = it.toFloat()
                    }

                    if (moduleConfiguration.moduleTitleFont.isNullOrEmpty() == false) {
                        LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, dateView)
                    }
                }
            }

            if (moduleConfiguration.moduleSubTitle.isNullOrEmpty() == false) {
                holder.dateView?.text = moduleConfiguration.moduleSubTitle
                holder.dateView?.visibility = View.VISIBLE
            }

            // This is the last step, so a color that fails to parse is only logged by the catch
            // below and skips nothing else.
            if (moduleConfiguration.moduleSubTitleColor.isNullOrEmpty() == false) {
                holder.dateView?.setTextColor(Color.parseColor(moduleConfiguration.moduleSubTitleColor))
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom subtitle error in Newest Issue module")
        }
    }

    private fun applyTitleFontAndMargin(context: Context, titleView: TextView?) {
        if (titleView != null) {
            try {
                // Runs only when the title already has text; the top and right margins are kept,
                // the left one comes from leftMargin and the bottom one from marginBelowTitle,
                // both converted to pixels. The cast below throws when the params are not margin
                // params, and the catch logs it.
                if (titleView.text.isNullOrEmpty() == false) {
                    titleView.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
                    if (moduleConfiguration.moduleTitleFont.isNullOrEmpty() == false) {
                        LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, titleView)
                    }

                    val topMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    val leftMargin = getMarginFromConfig(titleView)
                    val rightMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                    titleView.layoutParams = (titleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                    }
                }
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title font and margin module called ${simpleName}")
            }
        }
    }

    private fun applyTitleColor(titleView: TextView?) {
        if (titleView != null) {
            try {
                // This runs even for a null or empty configured color; the parse error is caught
                // and logged, leaving any color set earlier by applyTitle.
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called ${simpleName}")
            }
        }
    }

    /**
     * The result depends only on the configured leftMargin converted by transformationDisplay; the
     * cast throws for non-margin params, which the calling method catches.
     */
    private fun getMarginFromConfig(titleView: View): Int {
        val layoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        val marginFromConfiguration = moduleConfiguration.leftMargin
        return transformationDisplay.toPixels(marginFromConfiguration)
    }

    private fun loadCover(view: AspectImageView, background: ImageView?) {
        // The aspect ratio is set from the largest front page before loading, so the view reserves
        // the right height while the placeholder shows.
        provisionalItem.largestFrontPage?.let {
            view.setAspectRatio(it.width, it.height)
        }
        // Issues dated today or yesterday are loaded with high priority and all others with normal
        // priority. DATA caching keeps the fetched source data on disk, and the override loads the
        // image at its original size.
        val isSpecialDate = provisionalItem.publicationDate == DateHelper.today() || provisionalItem.publicationDate == DateHelper.yesterday()
        val priority = if (isSpecialDate) Priority.HIGH else Priority.NORMAL
        Glide.with(view)
            .load(provisionalItem.coverImageUrl)
            .apply(
                RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(NewestIssueDrawableIds.iconId)
                    .priority(priority)
            )
            .listener(BackgroundBlurListener(background, view))
            .transition(DrawableTransitionOptions().crossFade(400))
            .into(view)
    }

    private fun onNewestIssueClick() {
        if (selectionJob?.isActive != true) {
            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.NewestIssue, provisionalItem, dialogHelper!!)
                hideLoading()
            }
        }
    }

    open suspend fun updateContent() {
        // runCatching wraps only the repository call; the return inside onSuccess is a non-local
        // return from updateContent, so an empty or null item list leaves contentLoaded,
        // provisionalItem and the refresh indicator unchanged.
        runCatching {
            kioskRepository.getProvisional(catalogIds!!)
        }.onSuccess { provisional ->
            if (provisional.provisionalItems.isNullOrEmpty()) return
            provisionalItem = provisional.provisionalItems.first()
            contentLoaded = true
            activate()
            stopRefreshing()
            if (isNewestMode) {
                if (provisional.provisionalItems.size > 1) {
                    // The first item is the newest issue, the following ones are shown as related issues
                    val relatedCount = min(provisional.provisionalItems.size, moduleConfiguration.limit + 1)
                    relatedPage = ProvisionalKt(provisional.generated, provisional.date, provisional.dateOffset,
                        provisional.dateDirection, relatedCount - 1, provisional.provisionalItems.subList(1, relatedCount))
                    activate()
                    stopRefreshing()
                }
            } else if (isTablet && isRelatedMode) {
                // In plain related mode on tablets a further IO job is started with the closure,
                // holding this module as its argument.
                fragmentLifecycleScope.launch(Dispatchers.IO, block = NewestIssueModuleUpdateContentClosure2x1(this))
            }
        }.onFailure {
            // runCatching would otherwise catch coroutine cancellation, so it is rethrown to let
            // the job cancel normally.
            if (it is CancellationException) throw it
            stopRefreshing()
            Logging.debug(this, "** NewestIssueModule failed to updateContent")
        }
    }

    private fun getImageUrl(): String? {
        // The elvis applies to the result of the whole if expression, so a missing tablet or phone
        // specific source falls back to backgroundImageSource.
        return if (Screen.isTablet()) {
            if (Screen.isLandscape()) {
                moduleConfiguration.backgroundImageSourceTabletLandscape

            } else {
                moduleConfiguration.backgroundImageSourceTabletPortrait
            }

        } else {
            moduleConfiguration.backgroundImageSourcePhone
        } ?: moduleConfiguration.backgroundImageSource
    }

    private fun updateSpreadWarning(holder: NewestIssueViewHolder) {
        // If the catalog is not stored locally the method returns and leaves the divider's
        // visibility as it was.
        val issue = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog) ?: return
        val currentSpreadVersion = issue.spreadVersion
        // The warning appears only when a stored version exists and is older than the server's,
        // e.g. stored 2 against 3 shows it, while stored 0 or an equal version hides the divider.
        if (currentSpreadVersion > 0 && currentSpreadVersion < provisionalItem.spreadVersion) {
            holder.divider?.visibility = View.VISIBLE
            holder.subtitleView?.let {
                it.text = ContextHolder.instance.appResources.getString(SpreadWarningIds.textId)
            }

        } else
            holder.divider?.visibility = View.GONE
    }

    /**
     * The signature matches View.OnClickListener so it can be passed as a function reference;
     * tracking with the module title happens before the open request is started.
     */
    private fun onCoverClick(it: View) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        onNewestIssueClick()
    }
}

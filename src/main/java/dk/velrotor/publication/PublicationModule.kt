/*
 * Shows a grid of provisional publication items fetched through the kiosk repository, optionally
 * as a paged archive whose footer opens a date picker. loadContent builds the adapter and column
 * count, then updateContent fetches items for the configured titles and merges them into items, or
 * in related mode fetches a second, related set into titleItems, and submits the chosen list to
 * the adapter. bindViewHolder wires the recycler, title styling, background colour, a
 * bottom-of-list paging listener and the date picker. A picked date flows through newDateSelected
 * back into updateContent and, after the next layout pass, into scrollToSelectedItem.
 * Swipe-to-refresh clears both lists and resets selectedDate before reloading.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.applyColumnCount
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Acts both as the module and as the adapter's Interaction callback, so item clicks and per-cell
 * date binding come back into this class.
 */
class PublicationModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,

    ) : VLModule<PublicationModuleViewHolder, PublicationModuleConfiguration>(),
    PublicationAdapter.Interaction {

    /**
     * Used only in the title colour error log.
     */
    private val tag = PublicationModule::class.java.simpleName

    /**
     * The view type is moduleId, which no shown code reassigns after construction.
     */
    override fun getViewType() = moduleId

    private var moduleId = 11
    /**
     * Stays null until loadContent runs; every submitList goes through ?., so results that arrive
     * before then are not shown.
     */
    private var adapter: PublicationAdapter? = null
    private var itemSelectionJob: Job? = null
    /**
     * Injected through the setter; it must be set before loadContent, formatDisplayDate or
     * scrollToSelectedItem read it.
     */
    lateinit var appResources: AppResources
        @Inject set

    /**
     * Starts at 2 and is set to 4 on tablets in loadContent; createViewHolder and the grid manager
     * read it, so they see the tablet value only if loadContent ran first.
     */
    private var columnCount: Int = 2
    /**
     * Title-mode results accumulate here across pages, deduplicated with contains (equals); only
     * onSwipeToRefresh clears this list and titleItems.
     */
    private val items = mutableListOf<ProvisionalItem>()
    private val titleItems = mutableListOf<ProvisionalItem>()
    /**
     * The date sent to getProvisionals; "tomorrow" is passed as-is until a result or a picked date
     * replaces it.
     */
    private var selectedDate: String = "tomorrow"
    /**
     * Advanced by the configured limit each time the archive list reaches its bottom, so with a
     * limit of 10 it becomes 10, then 20.
     */
    internal var loadOffset: Int = 0
    /**
     * Turns the picker's epoch-millis selection into a yyyy-MM-dd string; formatting in UTC keeps
     * the day the picker chose, because its selections are UTC midnights.
     */
    private val availableDateFormat: DateTimeFormatter = DateHelper.getDateFormatter("yyyy-MM-dd").withZone(ZoneOffset.UTC)
    private var selectedDateText: String = ""
    /**
     * Filled by a background coroutine in bindViewHolder; showDatePickerDialog checks
     * isInitialized, so a picker opened before that coroutine finishes has no range bounds.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Written with postValue because the values are produced on an IO coroutine, not the main
     * thread.
     */
    private var startDateLiveData = MutableLiveData("")
    private var endDateLiveData = MutableLiveData("")
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()
    /**
     * True for any configured mode other than "titles", which switches updateContent to the
     * related-items path.
     */
    private var isRelatedMode: Boolean = false
    /**
     * Recomputed after each successful load and returned by needsSwipeToRefresh, so refresh is
     * offered only once something has loaded.
     */
    private var hasItems: Boolean = false
    /**
     * Set when a date is picked and cleared when a new page is requested, so appended pages do not
     * jump the list back to the picked date.
     */
    private var scrollToSelectedDate: Boolean = false
    /**
     * True when the holder's layout has no constPublicationModule; that case loads the date range
     * and installs a custom grid manager, while the other adds a decoration and margins.
     */
    private var layoutIsNull = false
    /**
     * Keeps the item decoration from being added again on each rebind, where stacked decorations
     * would multiply the spacing.
     */
    private var recyclerInitialized = false

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): PublicationModuleViewHolder {
        // fillContainer selects the archived row layout; both layouts are expected to provide the
        // holder's recyclerView.
        val view = if (moduleConfiguration.fillContainer) {
            layoutInflater.inflate(R.layout.row_publication_archived, parent, false)
        } else {
            layoutInflater.inflate(R.layout.row_publication, parent, false)
        }
        val viewHolder = PublicationModuleViewHolder(view)
        viewHolder.recyclerView.applyColumnCount(columnCount)
        viewHolder.recyclerView?.isNestedScrollingEnabled = true
        return viewHolder
    }

    @SuppressLint("SimpleDateFormat")
    override fun bindViewHolder(holder: PublicationModuleViewHolder, position: Int) {

        // Recomputed on each bind, because the two layouts differ in whether they contain
        // constPublicationModule.
        layoutIsNull = holder.constPublicationModule == null
        val now = LocalDateTime.now().toString()
        val providedDate = now.format("yyyy-MM-dd")
        holder.recyclerView.adapter = adapter

        // Only archive mode shows the footer, whose subtitle shows a formatted date and opens the
        // date picker when tapped.
        if (moduleConfiguration.archive) {
            holder.footerLayout?.visibility = View.VISIBLE
            holder.subtitleView?.text = formatDisplayDate(providedDate)
        } else {
            holder.footerLayout?.visibility = View.GONE
        }

        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.titleView)

        if (holder.titleView != null) {
            val context = holder.view.context
            applyCustomTitle(context, holder.titleView)
            applyTitleColor(holder.titleView)
        }

        // The range fetch runs on IO and only assigns fields and posts LiveData, so no view is
        // touched off the main thread here.
        if (layoutIsNull) {
            fragmentLifecycleScope.launch(Dispatchers.IO) {

                try {
                    // If titles is null, the !! throws inside the try, and the catch below logs it
                    // instead of crashing the coroutine.
                    latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(moduleConfiguration.titles!!, ContextHolder.instance.appResources)
                    startDate = latestAndEarliestDatesToSearch.first
                    endDate = latestAndEarliestDatesToSearch.second

                    startDateLiveData.postValue(startDate)
                    endDateLiveData.postValue(endDate)

                } catch (exception: Exception) {
                    Logging.error(this, "Computing data error in publication module: ${exception.message}")
                }
            }

            // Overriding onLayoutCompleted runs scrollToSelectedItem after each layout pass, so
            // the scroll happens once newly submitted items have positions.
            holder.recyclerView.layoutManager = object : GridLayoutManager(
                holder.recyclerView.context, columnCount
            ) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    scrollToSelectedItem(holder)
                }
            }
        } else {
            if (!recyclerInitialized) {
                recyclerInitialized = true
                addItemDecoration(holder.recyclerView)
            }
        }

        // Removes the listener from any earlier bind first, otherwise every rebind would add
        // another one and one bottom-reach would advance loadOffset several times.
        holder.recyclerView.clearOnScrollListeners()
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page once the list cannot scroll any further down
                if (!recyclerView.canScrollVertically(1) && moduleConfiguration.archive) {
                    loadOffset += moduleConfiguration.limit
                    fragmentLifecycleScope.launch(
                        Dispatchers.IO,
                        block = PublicationModuleBindViewHolderOnScrollStateChangedClosure3x1(this@PublicationModule)
                    )

                    scrollToSelectedDate = false
                }
            }
        })

        // Passes the current selectedDate, which becomes the picker's title text.
        holder.subtitleView?.setOnClickListener {
            showDatePickerDialog(selectedDate, holder)
        }

        // parseColor throws IllegalArgumentException for an unparseable string; that case is
        // logged and the background is left unchanged.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.constPublicationModule?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (exception: IllegalArgumentException) {
                Logging.error(this, "Parsing color error publication module")
            }
        }

        // These margins are applied only when constPublicationModule exists.
        if (!layoutIsNull) {
            applyTopMargin(holder.constPublicationModule)
            applyContainerHeight(holder.constPublicationModule)
        }
    }

    /**
     * Builds "weekday day. month year" with names in the language from R.string.language_code; the
     * day and year come from parseDay and parseYear, so a day part "05" shows as 5.
     */
    private fun formatDisplayDate(stringDate: String): String {
        val localCode = appResources.getString(R.string.language_code)
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(localCode))
        val parsedDate = inputFormat.parse(stringDate)
        val cal = Calendar.getInstance()
        cal.time = parsedDate!!
        return "${cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.forLanguageTag(localCode))} ${parseDay(stringDate)}. ${cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.forLanguageTag(localCode))} ${parseYear(stringDate)}"
    }

    /**
     * Returns the day of the month as a number, or 0 for "N/A" or text that fails to parse; "07"
     * becomes 7 because toInt drops the leading zero.
     */
    private fun parseDay(input: String): Int {
        if (input != "N/A") try {
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date = inputFormat.parse(input)
            val outputFormat = SimpleDateFormat("dd")
            return outputFormat.format(date).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Same pattern as parseDay but returns the 1-based month, so callers subtract 1 for Calendar's
     * 0-based months.
     */
    private fun parseMonth(input: String): Int {
        if (input != "N/A") try {
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date = inputFormat.parse(input)
            val outputFormat = SimpleDateFormat("MM")
            return outputFormat.format(date).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Same pattern as parseDay but returns the four-digit year, or 0 on "N/A" or a parse failure.
     */
    private fun parseYear(input: String): Int {
        if (input != "N/A") try {
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date = inputFormat.parse(input)
            val outputFormat = SimpleDateFormat("yyyy")
            return outputFormat.format(date).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Styling applies only when the title already has text: size, an optional local font, then
     * margins that keep the current top and right, take the left from resolveMargin and the bottom
     * from marginBelowTitle.
     */
    private fun applyCustomTitle(context: Context, titleView: TextView?) {
        titleView?.apply {
            try {
                if (!text.isNullOrEmpty()) {
                    textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().applyLocalFont(
                            context,
                            moduleConfiguration.moduleTitleFont,
                            this
                        )
                    }
                    val topMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        resolveMargin(this), topMargin, (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, bottomMargin
                    )
                    // Reassigning layoutParams makes the view request a layout, so the changed
                    // margins take effect.
                    layoutParams = this.layoutParams
                }
            } catch (e: Exception) {
                // Any failure, including a non-margin layoutParams cast, is logged and leaves the
                // title partly styled.
                Logging.error(this@PublicationModule, "Parsing custom title error publication module")
            }
        }
    }

    /**
     * A null or invalid moduleTitleColor makes parseColor throw; the exception is logged and the
     * text colour is left unchanged.
     */
    private fun applyTitleColor(titleView: TextView?) {
        titleView?.apply {
            try {
                setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this@PublicationModule, "Parsing error custom title color module called $tag")
            }
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels and keeps the other three as
     * they are.
     */
    private fun applyTopMargin(headerLayout: View) {
        try {
            val topMargin = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            (headerLayout.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                (headerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                topMargin,
                (headerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (headerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            // Reassigning layoutParams to itself makes the view request a layout, so the new top
            // margin is applied.
            headerLayout.layoutParams = headerLayout.layoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error publication module")
        }
    }

    /**
     * Converts the configured leftMargin to pixels for the title's left margin.
     */
    private fun resolveMargin(view: View): Int {
        return transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    /**
     * The adapter and columnCount must be ready before updateContent submits its first list; an
     * empty moduleDateFormat falls back to the publication_date_format resource.
     */
    override suspend fun loadContent() {
        isRelatedMode = moduleConfiguration.mode != "titles"
        val dateFormat: String = if (moduleConfiguration.moduleDateFormat == "") appResources.getString(R.string.publication_date_format)
        else moduleConfiguration.moduleDateFormat
        adapter = PublicationAdapter(this, moduleConfiguration.fillContainer, dateFormat)
        columnCount = if (Screen.isTablet()) 4 else 2
        needsSwipeToRefresh(true)
        updateContent(moduleConfiguration.limit, "")
    }

    /**
     * Runs on IO: shows loading, formats the picked millis into selectedDateText, flags the
     * scroll, reloads for that date, then runs the closure on Main with the date values before
     * hiding loading.
     */
    private fun newDateSelected(date: Long, dateFromProvisional: String, viewHolder: PublicationModuleViewHolder, limit: Int) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            val publicationDate = Instant.ofEpochMilli(date)
            selectedDateText = availableDateFormat.format(publicationDate)
            scrollToSelectedDate = true
            updateContent(limit, selectedDateText)
            withContext(
                Dispatchers.Main,
                PublicationModuleNewDateSelectedClosure1x1(dateFromProvisional, viewHolder, publicationDate)
            )
            hideLoading()
        }
    }

    /**
     * Without a known date range the constraints end at the current time; with one, the start and
     * end bounds come from the first and second dates of latestAndEarliestDatesToSearch.
     */
    private fun showDatePickerDialog(selectedDate: String, holder: PublicationModuleViewHolder) {
        val builder = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilderRange = CalendarConstraints.Builder()
        val startDateCalendar = Calendar.getInstance()
        val endDateCalendar = Calendar.getInstance()
        builder.setTheme(R.style.DatePickerDialog)
        builder.setTitleText(selectedDate)
        constraintsBuilderRange.setEnd(startDateCalendar.timeInMillis)
        constraintsBuilderRange.setValidator(DateValidatorPointBackward.now())
        if (::latestAndEarliestDatesToSearch.isInitialized) {
            endDateCalendar.set(parseYear(latestAndEarliestDatesToSearch.first), parseMonth(latestAndEarliestDatesToSearch.first) - 1, parseDay(latestAndEarliestDatesToSearch.first))
            startDateCalendar.set(parseYear(latestAndEarliestDatesToSearch.second), parseMonth(latestAndEarliestDatesToSearch.second) - 1, parseDay(latestAndEarliestDatesToSearch.second))
            constraintsBuilderRange.setStart(endDateCalendar.timeInMillis)
            constraintsBuilderRange.setEnd(startDateCalendar.timeInMillis)
            constraintsBuilderRange.setValidator(DateValidatorPointForward.from(endDateCalendar.timeInMillis))
        }
        constraintsBuilderRange.setValidator(DateValidatorPointBackward.now())
        builder.setCalendarConstraints(constraintsBuilderRange.build())
        builder.setTheme(R.style.DatePickerTheme)

        val datePicker = builder.build()
        // Requires an attached fragment manager; the !! throws if there is none.
        datePicker.show(fragmentManager!!, null)
        // The listener receives the picked epoch millis, and the empty string is passed as
        // dateFromProvisional.
        datePicker.addOnPositiveButtonClickListener {
            newDateSelected(it, "", holder, moduleConfiguration.limit)
        }
    }

    /**
     * Searches items, or titleItems when items is empty, for selectedDate; with three items and no
     * match it scrolls to index 2 and shows the not-found toast.
     */
    private fun scrollToSelectedItem(holder: PublicationModuleViewHolder) {
        if (scrollToSelectedDate) {
            var selectedIndex = if (items.isEmpty()) titleItems.indexOfFirst { it.publicationDate == selectedDate }
            else items.indexOfFirst { it.publicationDate == selectedDate }

            if (selectedIndex == -1) {
                selectedIndex = if (items.isEmpty()) {
                    titleItems.size - 1
                } else {
                    items.size - 1
                }
                val defaultMessage = appResources.getString(R.string.date_not_found)
                Toast.makeText(
                    holder.recyclerView.context,
                    appResources.getFormattedString(R.string.no_publication_for_date, defaultMessage),
                    Toast.LENGTH_LONG
                ).show()
            }
            holder.recyclerView.scrollToPosition(selectedIndex)
        }
    }

    /**
     * An empty selectedDate argument keeps the current field value; a non-empty one replaces it
     * before the request.
     */
    suspend fun updateContent(limit: Int, selectedDate: String) {
        val titles: Array<String>? = moduleConfiguration.titles?.toTypedArray() ?: regionConfiguration?.listOfTitles?.toTypedArray()
        // With no titles from either the module or region configuration, it logs and returns
        // without calling stopRefreshing.
        if (titles == null) {
            Logging.error(this, "PublicationModule failed to setup with this configuration: $moduleConfiguration")
            return
        } else if (selectedDate.isNotEmpty()) {
            this.selectedDate = selectedDate
        }

        // Failures from getProvisionals go to onFailure, which logs and stops refreshing instead
        // of propagating.
        runCatching { kioskRepository.getProvisionals(titles, this.selectedDate, limit) }.onSuccess { result ->
            if (result.provisionalItems.isNotEmpty()) {
                // This checks the parameter, not the field, so the first result's date is adopted
                // only when no date was requested.
                if (selectedDate.isEmpty()) {
                    this.selectedDate = result.provisionalItems.first().publicationDate
                }
            }

            // Appending rather than replacing lets archive pages accumulate, and the contains
            // check keeps repeated items from showing twice.
            for (item in result.provisionalItems) {
                if (!items.contains(item)) items.add(item)
            }

            if (!isRelatedMode) {
                hasItems = items.size > 0
                if (moduleConfiguration.skipLatestPublication && hasItems) {
                    // With five items and skipLatestPublication, the adapter receives four while
                    // items keeps all five.
                    adapter?.submitList(items.drop(1))
                } else {
                    adapter?.submitList(items.toList())
                }
                notifyContainer()
                stopRefreshing()
            } else {
                // The related request uses the payload of the last fetched item; with no items it
                // stops refreshing and ends the success branch.
                val item = result.provisionalItems.lastOrNull() ?: run {
                    stopRefreshing()
                    return@onSuccess
                }
                // A failed related request is discarded without logging, and the stopRefreshing
                // below still runs.
                runCatching {
                    kioskRepository.getRelatedProvisionals(titles,
                        arrayOf(item.payload),
                        moduleConfiguration.tags,
                        moduleConfiguration.matchTags,
                        moduleConfiguration.tagsCombinationNode,
                        moduleConfiguration.limit,
                        moduleConfiguration.relatedDates) }.onSuccess {
                    if (it.provisionalItems.isNotEmpty()) {
                        // In related mode selectedDate is replaced by the first related item's
                        // date whenever any are returned, even if a date was requested.
                        this.selectedDate = it.provisionalItems.first().publicationDate
                    }
                    for (item in it.provisionalItems) {
                        if (!titleItems.contains(item)) titleItems.add(item)
                    }
                    hasItems = titleItems.size > 0
                    if (moduleConfiguration.skipLatestPublication && hasItems) {
                        adapter?.submitList(titleItems.drop(1))
                    } else {
                        adapter?.submitList(titleItems.toList())
                    }
                    notifyContainer()
                }
                stopRefreshing()
            }
        }.onFailure { exception ->
            Logging.error(this, "Loading content error in publication module: ${exception.message}")
            stopRefreshing()
        }
    }

    /**
     * Returns the configured moduleHeight as the column count reported to the base module.
     */
    override fun getColumnCount(): Int {
        return moduleConfiguration.moduleHeight
    }

    /**
     * Tracking runs on every click, but a new open is started only when no earlier open job is
     * still active, so rapid taps open one item.
     */
    override fun onItemClicked(item: ProvisionalItem) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        if (itemSelectionJob?.isActive != true) {
            itemSelectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Publication, item, dialogHelper!!)
                hideLoading()
            }
        }
    }

    /**
     * The adapter calls this for each cell; with showDate off the date view is hidden instead of
     * filled.
     */
    override fun bindDate(date: String, itemDateTv: TextView) {
        if (moduleConfiguration.showDate) {
            itemDateTv.text = date
        } else {
            itemDateTv.visibility = View.GONE
        }
    }

    /**
     * Always false for the alternate layout; otherwise refresh is offered only once a load has
     * produced items.
     */
    override fun needsSwipeToRefresh(): Boolean
        = if (shouldUseAlternateLayout()) false
        else hasItems

    override fun onViewAttached(holder: PublicationModuleViewHolder) {}

    override fun onViewDetached(holder: PublicationModuleViewHolder) {
    }

    /**
     * Clearing both lists and resetting selectedDate makes the reload behave like the first load,
     * with the date taken from the new first result.
     */
    override fun onSwipeToRefresh() {
        if (!needsSwipeToRefresh()) {
            return
        }
        showRefreshing()
        titleItems.clear()
        items.clear()
        selectedDate = "tomorrow"
        fragmentLifecycleScope.launch(Dispatchers.IO) { updateContent(moduleConfiguration.limit, "") }
    }

    /**
     * Internal wrappers that let other code in the same Kotlin module show and hide this module's
     * loading state.
     */
    internal fun beginLoading() = showLoading()

    internal fun finishLoading() = hideLoading()

    companion object
}

/*
 * Shows an archive of provisional publication items in a grid, with a tappable date title that
 * opens a Material date picker. Each fetch from KioskRepository merges its items into one
 * de-duplicated list, sorted by publication date. loadContent seeds that list with the "tomorrow"
 * request, and bindViewHolder wires the RecyclerView, scroll-to-end loading and the date title. A
 * chosen date is fetched on IO, handed to a Main-thread closure, and scrollToSelectedDate can then
 * jump to the nearest available day. The selected date lives in the companion object, so every
 * instance shares it, and latestAndEarliestDatesToSearch must be assigned before the picker is
 * opened.
 */
package dk.velrotor.archive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class ArchiveModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SectionViewHolder, ArchiveModuleConfiguration>(),
    ProvisionalItemListener {
    /**
     * Accumulates items across every fetch; nothing in this class removes entries, so later dates
     * only add to it.
     */
    private val provisionalItems = mutableListOf<ProvisionalItem>()
    /**
     * Read by showDatePickerDialog with first as the picker's start and second as its end; reading
     * it before assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    /**
     * Also returned as this module's view type.
     */
    private var pageSize: Int = 6
    /**
     * Created on first use with this module as the listener, so item taps reach onItemClick.
     */
    private val archiveItemAdapter: ProvisionalAdapter by lazy { ProvisionalAdapter(this) }
    private var regionIds: Array<String> = arrayOf()

    /**
     * Requests items for one date string with the configured maximumDays, then merges them by
     * equality so a repeated item appears once, at the cost of a linear contains check per
     * incoming item.
     */
    private suspend fun fetchProvisionalsForDate(date: String) {
        val provisionalResult =
            kioskRepository.getProvisionals(
                regionIds,
                date,
                moduleConfiguration.maximumDays
            )

        provisionalResult.provisionalItems.forEach {
            if (!provisionalItems.contains(it)) {
                provisionalItems.add(it)
            }
        }

        // Zero or one item needs no ordering, so the comparator only runs for two or more.
        if (provisionalItems.size > 1)
            provisionalItems.sortWith(PublicationDateComparator())
    }

    /**
     * Stays 2 on phones; loadContent raises it to 3 in portrait or 4 in landscape on tablets, and
     * bindViewHolder reads it for the grid.
     */
    private var columnCount = 2

    companion object {
        /**
         * Zero means no date chosen; being in the companion, the value outlives and is shared by
         * all ArchiveModule instances.
         */
        private var selectedDateMillis: Long = 0L
        fun setSelectedDate(date: Long) {
            selectedDateMillis = date
        }
    }

    /**
     * Formats in UTC so epoch millis from the picker map to the same yyyy-MM-dd day as the
     * publicationDate strings compared against it.
     */
    private val dateFormatter: DateTimeFormatter = DateHelper.getDateFormatter("yyyy-MM-dd").withZone(ZoneOffset.UTC)

    /**
     * Formats the selected date with the resource pattern; if formatting throws, or nothing is
     * selected, the first item's detailed date is used, and the title is null when the list is
     * empty.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getFormattedDateTitle(): String? =
        if (selectedDateMillis != 0L) {
            try {
                java.text.SimpleDateFormat(
                    ContextHolder.instance.appResources.getString(R.string.archive_date_format)
                )
                    .format(Date(selectedDateMillis))
            } catch (e: Exception) {
                provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
            }
        } else {
            provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
        }

    /**
     * Returns 0 for the "N/A" marker or an unparsable string; a yyyy-MM-dd input whose day part is
     * 07 yields 7.
     */
    private fun getDayOfMonth(input: String): Int {
        var dayOfMonthInt = 0
        if (input != "N/A") {
            try {
                val date1: Date =
                    SimpleDateFormat("yyyy-MM-dd").parse(input)
                dayOfMonthInt =
                    SimpleDateFormat("dd").format(date1).toInt()
            } catch (e1: ParseException) {
                e1.printStackTrace()
            }
        }
        return dayOfMonthInt
    }

    /**
     * Returns the 1-based month, so a month part of 03 gives 3; showDatePickerDialog subtracts one
     * for Calendar's 0-based months.
     */
    private fun getMonth(input: String): Int {
        var monthInt = 0
        if (input != "N/A") {
            try {
                val date1: Date =
                    SimpleDateFormat("yyyy-MM-dd").parse(input)
                monthInt =
                    SimpleDateFormat("MM").format(date1).toInt()
            } catch (e1: ParseException) {
                e1.printStackTrace()
            }
        }
        return monthInt
    }

    /**
     * Same parsing as the day and month helpers; "N/A" or a parse failure gives 0.
     */
    private fun getYear(input: String): Int {
        var yearInt = 0
        if (input != "N/A") {
            try {
                val date1: Date =
                    SimpleDateFormat("yyyy-MM-dd").parse(input)
                yearInt =
                    SimpleDateFormat("yyyy").format(date1).toInt()
            } catch (e1: ParseException) {
                e1.printStackTrace()
            }
        }
        return yearInt
    }

    /**
     * Swipe-to-refresh is off while setting up; a missing region list or any exception in the
     * first block ends loading before the background step and before swipe is enabled again.
     */
    override suspend fun loadContent() {
        needsSwipeToRefresh(false)

        try {
            if (Screen.isTablet()) {
                columnCount =
                    if (ContextHolder.instance.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
            }

            regionIds = regionConfiguration?.listOfTitles?.toTypedArray() ?: arrayOf()
            if (regionIds.isEmpty()) {
                Logging.debug(
                    this,
                    "ArchiveModule failed to setup with this configuration: $moduleConfiguration"
                )
                return
            }
            // The literal "tomorrow" is sent as the date argument of the first request.
            fetchProvisionalsForDate("tomorrow")
        } catch (e: Exception) {
            return
        }

        try {
            // Runs in its own IO scope rather than fragmentLifecycleScope; failures while
            // launching or enabling swipe are ignored.
            CoroutineScope(Dispatchers.IO).launch(
                block = ArchiveModuleInitializeClosure2(this@ArchiveModule)
            )
            enableSwipe()
        } catch (_: Exception) {

        }
    }

    /**
     * A non-empty dateFromProvisional wins over the millis, so scroll-to-end passes 0L with the
     * last item's date, while the picker passes its millis with an empty string.
     */
    private fun newDateSelected(date: Long, dateFromProvisional: String, viewHolder: SectionViewHolder) {
        fragmentLifecycleScope
            .launch(Dispatchers.IO) {
                showLoading()

                val instantFromDate = Instant.ofEpochMilli(date)
                val formattedDate =
                    dateFromProvisional.ifEmpty { dateFormatter.format(instantFromDate) }

                fetchProvisionalsForDate(formattedDate)
                withContext(
                    Dispatchers.Main,
                    ArchiveModuleNewDateSelectedClosure1x1(
                        this@ArchiveModule,
                        dateFromProvisional,
                        viewHolder,
                        instantFromDate
                    )
                )

                // Runs only after the Main-thread closure has finished.
                hideLoading()
            }
    }

    // Takes Instant and checks if there is provisional items
    // available for the selected instant date,
    // otherwise tries with +/- 1 day interval
    @SuppressLint("NewApi")
    internal fun scrollToSelectedDate(instantXDaysBefore: Instant, viewHolder: SectionViewHolder) {
        // An exact day match scrolls directly; only a miss triggers the widening search below.
        val selectedDate = dateFormatter.format(instantXDaysBefore)
        val selectedDateIndex = provisionalItems.indexOfFirst { it.publicationDate == selectedDate }
        if (selectedDateIndex > -1) {
            viewHolder.getRecyclerView()?.scrollToPosition(selectedDateIndex)
        } else {
            // Step n checks n days before, then n days after, for as many steps as there are
            // items. With no item on the chosen day but items two days either side, step 2 picks
            // the earlier one. If nothing matches, no scroll happens, and runBlocking holds the
            // calling thread until the loop ends.
            runBlocking {
                provisionalItems.forEachIndexed { numberOfDays, _ ->
                    val instantBefore =
                        instantXDaysBefore.minusSeconds((numberOfDays * 24 * 3600).toLong())
                    val instantAfter =
                        instantXDaysBefore.plusSeconds((numberOfDays * 24 * 3600).toLong())
                    val selectedDateIndexBefore =
                        provisionalItems.indexOfFirst {
                            it.publicationDate == dateFormatter.format(
                                instantBefore
                            )
                        }
                    val selectedDateIndexAfter =
                        provisionalItems.indexOfFirst {
                            it.publicationDate == dateFormatter.format(
                                instantAfter
                            )
                        }
                    if (selectedDateIndexBefore > -1) {
                        viewHolder.getRecyclerView()?.scrollToPosition(selectedDateIndexBefore)
                        return@runBlocking
                    }
                    if (selectedDateIndexAfter > -1) {
                        viewHolder.getRecyclerView()?.scrollToPosition(selectedDateIndexAfter)
                        return@runBlocking
                    }
                }
            }
        }
    }

    /**
     * Builds the selectable range from latestAndEarliestDatesToSearch; Calendar.set keeps the
     * current time of day, so the bounds carry today's clock time.
     */
    private fun showDatePickerDialog(dateTitle: String, viewHolder: SectionViewHolder) {
        val datePickerBuilder = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilder = CalendarConstraints.Builder()

        val calendarEnd = Calendar.getInstance()
        val calendarStart = Calendar.getInstance()

        datePickerBuilder.setTheme(R.style.ArchiveDatePickerInitial)
        datePickerBuilder.setTitleText(dateTitle)
        calendarStart.set(
            getYear(latestAndEarliestDatesToSearch.first),
            getMonth(latestAndEarliestDatesToSearch.first) - 1,
            getDayOfMonth(latestAndEarliestDatesToSearch.first)
        )
        calendarEnd.set(
            getYear(latestAndEarliestDatesToSearch.second),
            getMonth(latestAndEarliestDatesToSearch.second) - 1,
            getDayOfMonth(latestAndEarliestDatesToSearch.second)
        )
        constraintsBuilder.setStart(calendarStart.timeInMillis)
        constraintsBuilder.setEnd(calendarEnd.timeInMillis)
        constraintsBuilder.setValidator(DateValidatorPointForward.from(calendarStart.timeInMillis))
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())
        datePickerBuilder.setCalendarConstraints(constraintsBuilder.build())
        datePickerBuilder.setTheme(R.style.ArchiveDatePicker)
        // Preselects the previously chosen day when one exists.
        if (selectedDateMillis != 0L) {
            datePickerBuilder.setSelection(selectedDateMillis)
        }

        val materialDateBuilder = datePickerBuilder.build()
        // fragmentManager must be non-null here or the !! throws.
        materialDateBuilder.show(fragmentManager!!, null)
        // On confirm, the selection is tracked and stored in the companion, and then fetched
        // through newDateSelected with an empty string so the millis decide the date.
        materialDateBuilder.addOnPositiveButtonClickListener { selection ->
            trackModuleAction(moduleConfiguration.moduleTitle)
            setSelectedDate(selection)

            newDateSelected(selection, "", viewHolder)
        }
    }

    /**
     * Computed once per instance: it takes the titles of the region whose id equals the user's
     * selected region for this tab, the last such match winning, or an empty list.
     */
    internal val titlesToSearch: List<String> by lazy {
        val tabbarId = tabbarItemConfiguration?.tabbarId.toString()
        val tabbarConfigTitle = UserConfig.getSelectedRegionId(tabbarId)

        var titles: MutableList<String> = ArrayList()
        tabbarItemConfiguration?.region?.forEach {
            if (it.id == tabbarConfigTitle) {
                titles = it.listOfTitles as MutableList<String>
            }
        }

        return@lazy titles
    }

    internal val startDateLiveData: MutableLiveData<String> = MutableLiveData("")
    internal val endDateLiveData: MutableLiveData<String> = MutableLiveData("")

    internal var selectedDateText = ""
    internal var lastDateText = ""

    /**
     * Submits a fresh copy so later changes to provisionalItems do not alter the list the adapter
     * already holds.
     */
    internal fun updateAdapterList() {
        val list = provisionalItems.toList()
        archiveItemAdapter.submitList(list)
    }

    override fun bindViewHolder(holder: SectionViewHolder, position: Int): Unit =
        with(holder) {
            val context = view.context

            // The whole container is hidden unless the configuration enables the archive.
            if (!moduleConfiguration.archive) {
                getContainerLayout()!!.visibility = View.GONE
            } else {
                getContainerLayout()!!.visibility = View.VISIBLE
            }

            getRecyclerView()?.layoutManager = GridLayoutManager(context, columnCount)
            getRecyclerView()?.adapter = archiveItemAdapter
            // Reaching the end loads more, continuing from the publication date of the last item
            // in sorted order, only when the archive is enabled and a network is available.
            getRecyclerView()?.addScrollToEndListener {
                if (moduleConfiguration.archive && NetworksUtility.isNetworkAvailable()) {
                    val lastProvisionalItem = provisionalItems.last()
                    this@ArchiveModule.newDateSelected(0L, lastProvisionalItem.publicationDate, this)
                }
            }

            updateAdapterList()

            getTitleView()?.text = getFormattedDateTitle()

            // Each bind with a stored date starts a new fetch for that date.
            if (selectedDateMillis != 0L) {
                this@ArchiveModule.newDateSelected(selectedDateMillis, "", this)
            }

            // The picker opens only when a title could be produced, which needs a selected date or
            // at least one item.
            getTitleView()?.setOnClickListener {
                trackModuleAction(moduleConfiguration.moduleTitle)
                getFormattedDateTitle()?.let {
                    showDatePickerDialog(it, this)
                }
            }
        }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): SectionViewHolder =
        layoutInflater
            .inflate(R.layout.archive_module, parent, false)
            .run {
                SectionViewHolder(this)
            }

    override fun getViewType(): Int = pageSize

    override fun onViewAttached(holder: SectionViewHolder) {
    }

    override fun onViewDetached(holder: SectionViewHolder) {
    }

    /**
     * Holds the current open job so repeated taps do not start parallel opens.
     */
    private var onItemClickJob: Job? = null

    override fun onItemClick(provisionalItem: ProvisionalItem) {
        // A null or finished job allows a new launch; an active one makes the tap a no-op.
        if (onItemClickJob?.isActive != true) {
            onItemClickJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                // dialogHelper must be non-null when an item is tapped.
                openCatalogHelper.openProvisionalOrDownload(
                    PublicationTrackingSource.Archive,
                    provisionalItem,
                    dialogHelper!!
                )
                hideLoading()
            }
        }
    }
}

/*
 * Hosts the tabbed pages of one tabbar item in a fragment: a ViewPager2 with swiping turned off, a
 * TabLayout linked to it, an info button and an optional region picker. newInstance stores the
 * configuration in the arguments. onViewCreated reads it back, picks the region, builds the
 * TabPagerAdapter through setupPages and attaches a TabLayoutMediator to label the tabs. The
 * selected tab index lives in the companion object, so all instances share it; onPause,
 * onTabSelected and the deep-link handling in onResume update it. Changing the region stores the
 * region id, rebuilds the push title string and re-registers it for push messages.
 */
package dk.velrotor.news_modules

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.json.configuration.InfoButtonConfiguration
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getTabbarConfigurationArray
import com.velrotor.reader.base.view.RegionPickerPopupView
import com.velrotor.reader.receivers.CloudMessagingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.Serializable

/**
 * Registers itself as the TabLayout's tab listener at the end of onViewCreated, so user tab taps
 * reach onTabSelected.
 */
open class ModulesPagesContainer : HiltModulesFragment(), TabLayout.OnTabSelectedListener {
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var infoButton: ImageView
    /**
     * Nullable because the lookup uses a safe cast, so it stays null when the inflated layout has
     * no regionPickerButton view.
     */
    private var regionPickerButton: ImageView? = null
    /**
     * Read from the arguments in onViewCreated and cast to TabbarItemConfiguration wherever it is
     * used.
     */
    private var tabbarItemConfig: Serializable? = null
    /**
     * Set to true in onViewCreated so the first setupPages call leaves tab selection alone; every
     * setupPages call and onDestroy reset it to false.
     */
    private var tabSelectionPending = false
    private var pendingTitle: String? = null
    private var pendingGoto: String? = null
    /**
     * Time of the last setupPages call; onResume rebuilds the pages when more than 300000 ms have
     * passed since it.
     */
    private var lastResumeTime: Long = 0
    private var listener: ModulesPagesContainer.InfoButtonListener? = null
    private var regionPicker: RegionPickerPopupView? = null
    /**
     * Region whose pages the adapter shows. setupRegions, the region picker and a deep-link title
     * can each change it.
     */
    internal var selectedRegion: RegionItemConfiguration? = null
    /**
     * Read once when the fragment is built; setInfoButtonImage reads every tabbar item from it.
     */
    private val tabbarConfig: TabbarConfiguration = AppConfig.getInstance().tabbarConfiguration

    // Keep track of the adapter for use in ViewPager tab selection
    private var pagesAdapter: TabPagerAdapter? = null

    /**
     * The hosting context must implement this. onAttach casts to it and throws ClassCastException
     * if the host does not.
     */
    interface InfoButtonListener {
        fun onInfoButtonClicked()
    }

    companion object {
        /**
         * newInstance sets it to true; the next onViewCreated then resets the shared selectedTab
         * to 0 and clears the flag.
         */
        private var firstLoad = true

        /**
         * Creates a container for the given tabbar item.
         * @param configuration TabbarItemConfiguration holding the pages of the tabbar item.
         */
        fun newInstance(configuration: TabbarItemConfiguration): ModulesPagesContainer {
            setFirstLoad(true)
            return ModulesPagesContainer().apply {
                // The key must match the getSerializable lookup in onViewCreated.
                arguments = bundleOf("configuration.key" to configuration)
            }
        }

        fun setFirstLoad(first: Boolean) {
            firstLoad = first
        }

        // Selected tab, shared between instances of the container
        private var selectedTab = 0
    }

    /**
     * @param configuration TabbarItemConfiguration for the selected tabbar item containing availible pages
     */
    internal fun setupPages(configuration: TabbarItemConfiguration, region: RegionItemConfiguration?) {
        // Starts the reload timer that onResume checks.
        lastResumeTime = System.currentTimeMillis()
        val pages: List<PagesItemConfiguration> = getVisiblePages(configuration)

        // Create a new adapter for the ViewPager.
        pagesAdapter = TabPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, pages, region, configuration)
        // Fade in the pages
        TransitionManager.beginDelayedTransition(viewPager, Fade(1))
        // Set after beginDelayedTransition so the new pages fade in. Fade(1) is Fade.IN.
        viewPager.adapter = pagesAdapter

        // Ensure the selected tab is correct
        if (!tabSelectionPending) {
            // Uses the shared selectedTab. For example, with selectedTab 2, tab 2 is selected and
            // page 2 is shown without smooth scrolling.
            tabLayout.getTabAt(selectedTab)?.select()
            viewPager.setCurrentItem(selectedTab, false)
        }

        tabSelectionPending = false
    }

    private fun loadAds() {
        // Runs the ad-loading block on the IO dispatcher in the fragment's lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO, block = ModulesPagesContainerExecuteLoadAdsClosure())
    }

    /**
     * The adapter, the tab mediator and the goto deep link all take their pages from here, so tab
     * positions and page indices match.
     */
    private fun getVisiblePages(tabbarItemConfiguration: TabbarItemConfiguration): List<PagesItemConfiguration> =
        (tabbarItemConfiguration.pages as MutableList<PagesItemConfiguration>).withoutMobileEditionOnTablet()

    // On tablets the pages containing a mobile edition module are left out
    private fun List<PagesItemConfiguration>.withoutMobileEditionOnTablet(): List<PagesItemConfiguration> {
        return when {
            // Example: pages [A, B with a VLModuleMobileEdition module, C] give [A, C] on a tablet
            // and all three pages otherwise. A page with null modules is kept.
            Screen.isTablet() -> filterNot { pageItemConfiguration ->
                pageItemConfiguration.modules?.any { module -> module.type == "VLModuleMobileEdition" }
                    ?: false
            }
            else -> this
        }
    }

    private fun hideRegionButton(view: View) {
        // The view may be absent from the layout; the safe cast and safe call make that a no-op.
        regionPickerButton = view.findViewById<View>(R.id.regionPickerButton) as? ImageView
        regionPickerButton?.visibility = View.GONE
    }

    /**
     * The tab title comes from the page's first module type through resolveKioskTitle. A null
     * title leaves the tab text unchanged. Any exception, such as null or empty modules, falls
     * back to pageBarTitle.
     */
    private fun configureTab(pages: List<PagesItemConfiguration>, tab: TabLayout.Tab, position: Int) {
        try {
            val moduleUtil = DefaultModuleUtil(appResources)
            val moduleType = pages[position].modules!![0].type
            val tabTitle = moduleUtil.resolveKioskTitle(moduleType, pages[position].pageBarTitle)
            if (tabTitle != null) {
                tab.text = tabTitle
            }
        } catch (ignore: Exception) {
            tab.text = pages[position].pageBarTitle
        }
    }

    open suspend fun registerPush(registrationId: String) {
        // Runs the registration off the main thread. Open so subclasses can change how titles are
        // registered.
        withContext(Dispatchers.IO) {
            CloudMessagingUtilities.registerPushTitles(registrationId)
        }
    }

    private fun setInfoButtonImage() {
        // Walks every tabbar item, not only this fragment's. Each item that has an info button
        // sets the image again, so the last such item decides the icon.
        for (tabbarItemConfiguration in tabbarConfig.tabbarItems) {
            val infoButton: InfoButtonConfiguration? = tabbarItemConfiguration.infoButton
            if (infoButton != null) {
                // Looks up the drawable by its configured name in the app package; icon must be
                // non-null or the !! throws.
                @SuppressLint("DiscouragedApi") val resourceId = appResources.getIdentifier(
                    infoButton.icon!!,
                    "drawable",
                    requireActivity().packageName
                )
                this.infoButton.setImageResource(resourceId)
            }
        }
    }

    private fun setupRegions(configuration: TabbarItemConfiguration, rootView: View) {
        // Without regions the kiosk cannot be set up, so a missing list fails fast.
        val regions: List<RegionItemConfiguration> = configuration.region
            ?: throw InvalidConfigurationException(
                "Kiosk with tabbar id ${configuration.tabbarId} don't have any regions configurated."
            )

        val savedRegionId = UserConfig.getSelectedRegionId(configuration.tabbarId.toString())
        // Uses the stored region id for this tabbar if it matches a region. Otherwise it falls
        // back to the last region and stores its id. Example: ids [1, 2, 3] with stored id 5
        // select region 3 and store 3. An empty list makes last() throw NoSuchElementException.
        selectedRegion = regions.firstOrNull { it.id == savedRegionId } ?: regions.last().also {
            regions.last().id?.let { id -> UserConfig.setSelectedRegionId(id, configuration.tabbarId.toString()) }
        }

        // Push titles are built from the stored region ids, so this runs after the id is saved.
        updatePushTitles()

        // The picker is offered only when there is a choice. With a single region the button is
        // hidden.
        if (regions.size > 1) {
            showRegionButton(rootView, regions)
        } else {
            hideRegionButton(rootView)
        }
    }

    private fun showRegionButton(rootView: View, regions: List<RegionItemConfiguration>) {
        regionPickerButton = rootView.findViewById<View>(R.id.regionPickerButton) as? ImageView
        regionPickerButton?.setOnClickListener {
            showRegionPicker(regions)
        }
    }

    private fun showRegionPicker(regions: List<RegionItemConfiguration>) {
        // Each tap on the region button creates a new popup anchored to that button.
        regionPicker = RegionPickerPopupView(requireContext(), appResources)
        regionPicker?.showRegions(regionPickerButton!!, regions, selectedRegion)

        // Collects the regions emitted by this popup in the fragment's lifecycle scope. Choosing
        // the current region only dismisses the popup.
        regionPicker?.selectedRegion
            ?.onEach { region ->
                if (region != selectedRegion) {
                    selectedRegion = region
                    // Drops the adapter reference, so the kioskcontainer deep link in onResume
                    // does nothing until an adapter is set again.
                    pagesAdapter = null

                    // Close the picker and notify the user when there is no network connection.
                    if (!NetworksUtility.isNetworkAvailable()) {
                        regionPicker?.dismiss()
                        Toast.makeText(activity, ContextHolder.instance.appResources.getString(R.string.no_network), Toast.LENGTH_SHORT).show()
                        return@onEach
                    }

                    // Store the selected region for this tabbar
                    val configuration: TabbarItemConfiguration = tabbarItemConfig as TabbarItemConfiguration
                    // The region must have an id; it is stored per tabbar id so setupRegions and
                    // buildPushTitles find it later.
                    UserConfig.setSelectedRegionId(region.id!!, configuration.tabbarId.toString())
                    updatePushTitles()

                    // Setup the adapter for the new region
                    TransitionManager.beginDelayedTransition(viewPager, Fade(2).apply { addListener(RegionPickerTransitionListener(this@ModulesPagesContainer, configuration)) })
                    viewPager.adapter = null
                    loadAds()
                }
                regionPicker?.dismiss()
            }
            ?.launchIn(lifecycleScope)
        // Records the tab shown when the picker opened into the shared selection.
        selectedTab = tabLayout.selectedTabPosition
    }

    /****************************************************************************************************
     * User implement tab listeners
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Ignores taps on the already selected position. Otherwise it stores the position in the
        // "selected_top_tab" preference, which onResume reads back.
        if (tab != null && tab.position != selectedTab) {
            selectedTab = tab.position
            ReaderPreferenceUtilities.putInt("selected_top_tab", selectedTab)
            viewPager.setCurrentItem(selectedTab, false)
        }
    }

    /**
     * Reads the raw JSON config and takes the first object of the tabbar configuration array. It
     * takes that object's first value as an array of region groups and keeps the groups that pass
     * the filter. For each group it reads the region id stored for its tabbar_id (0 if none) and
     * takes the first region passing the second filter. The string form of that region's "titles"
     * array is appended. With no match the result is empty.
     */
    open fun buildPushTitles(): String {
        var newPushTitles = ""
        val parent = AppConfig.getInstance().getJsonConfig().getTabbarConfigurationArray().getJSONObject(0)
        if (parent != null) {
            val names = AppConfig.getInstance().getJsonConfig().getTabbarConfigurationArray().getJSONObject(0)?.names()
            val tabbarIds = parent.toJSONArray(names)
            if (tabbarIds != null) {
                val jsonRegions = tabbarIds.getJSONArray(0)
                if (jsonRegions != null) {
                    val regionsIterator = JSONHelper.objectIterator(jsonRegions)
                    if (regionsIterator != null) {
                        regionsIterator.asSequence()
                            .filter(ModulesPagesContainerGetPushNotificationTitlesClosure)
                            .forEach { regions ->
                                // get the tabbar_id
                                val tabbarId = regions.getString("tabbar_id")
                                // use the tabbarId to get the selected region id for the selected kiosk
                                val selectedRegionId = UserConfig.getSelectedRegionId(tabbarId)
                                // Get the titles of the selected region.
                                val titleRegions = JSONHelper.objectIterator(regions.getJSONArray("regions")).asSequence()
                                    .filter(ModulesPagesContainerGetPushNotificationTitlesSelectedRegionClosure2x1(selectedRegionId ?: 0))
                                    .firstOrNull()
                                if (titleRegions != null) {
                                    newPushTitles += titleRegions.getJSONArray("titles")
                                }
                            }
                    }
                }
            }
        }

        /*****
         * The collected string still contains the JSON array syntax of the regions and titles.
         * The replacements below turn it into a comma-separated list of titles.
         */
        newPushTitles = newPushTitles.replace("\\", "")
        // Example: two appended arrays ["a","b"]["c"] become ["a","b,c"] here, then a","b,c"] and
        // a","b,c after the next two steps, and finally a,b,c. This join step must run before the
        // bracket removals, or the boundary between arrays is lost.
        newPushTitles = newPushTitles.replace("\"][\"", ",")
        newPushTitles = newPushTitles.replace("[\"", "")
        newPushTitles = newPushTitles.replace("\"]", "")
        newPushTitles = newPushTitles.replace("\",\"", ",")
        return newPushTitles
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    /**
     * Stores the title string under "push_titles" first. Then, only when a registration token
     * exists, it re-registers the titles in the lifecycle scope.
     */
    open fun updatePushTitles() {
        ReaderPreferenceUtilities.setPreferencesString("push_titles", buildPushTitles())
        val regToken = CloudMessagingUtilities.getRegistrationId()
        if (!TextUtils.isEmpty(regToken)) {
            lifecycleScope.launch {
                registerPush(regToken)
            }
        }
    }

    /****************************************************************************************************
     * User interface logic
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Saved so the info button click can be forwarded to the host.
        listener = context as InfoButtonListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both layouts must contain the view ids looked up in onViewCreated.
        return if (ContextHolder.instance.appResources.getBoolean(R.bool.new_pages_layout)) {
            inflater.inflate(R.layout.modules_pages_new, container, false)
        } else {
            inflater.inflate(R.layout.modules_pages, container, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the pages adapter when the fragment is destroyed.
        viewPager.adapter = null
        tabSelectionPending = false
    }

    override fun onPause() {
        super.onPause()
        /**
         * Falls back to the first tab when the current item of [viewPager] can't be read.
         */
        selectedTab = try {
            // Saves the shown page into the shared selection so the next setup of a container
            // restores it. If reading the current item fails, the first tab is used.
            viewPager.currentItem
        } catch (e: Exception) {
            Logging.debug(this, "Unknown tab selected")
            0
        }
        // Closes an open region popup so it does not outlive the paused screen.
        regionPicker?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        val currentTime = System.currentTimeMillis()
        viewPager.requestFocus()
        // 300000 ms is five minutes, counted from the last setupPages call rather than the last
        // resume. Example: pages built at t = 0 and resumed at t = 301000 ms are rebuilt with the
        // same configuration and region.
        if (currentTime - lastResumeTime > 300000) {
            Logging.debug(this, "** ModulesPagesContainer onResume : reload kiosk")
            // Posted as a coroutine, so the rebuild runs after the rest of onResume, including the
            // tab restore below.
            lifecycleScope.launch(Dispatchers.Main) {
                pagesAdapter = null
                viewPager.adapter = null

                val configuration: TabbarItemConfiguration = tabbarItemConfig as TabbarItemConfiguration
                setupPages(configuration, selectedRegion)
            }
        }
        // Every resume shows the tab stored by the last user tab tap, or tab 0 if none was stored.
        viewPager.setCurrentItem(ReaderPreferenceUtilities.getInt("selected_top_tab", 0), false)
        // A non-empty "title" deep-link parameter picks the region whose title list contains that
        // title.
        pendingTitle = (activity as BaseKtActivity).deeplinkParameters["title"] as String?
        if (pendingTitle != null && pendingTitle!!.isNotEmpty()) {
            val config = tabbarItemConfig as TabbarItemConfiguration
            if (config.region != null) {
                for (region in config.region!!) {
                    if (region.listOfTitles != null) {
                        for (regionTitle in region.listOfTitles!!) {
                            // A match stores the region for this tabbar and rebuilds the pages.
                            // The break leaves only the titles loop, so later regions are still
                            // checked.
                            if (regionTitle == pendingTitle) {
                                selectedRegion = region
                                val regionId = region.id
                                val tabbarId = (tabbarItemConfig as TabbarItemConfiguration).tabbarId
                                if (regionId != null && tabbarId != null) {
                                    UserConfig.setSelectedRegionId(regionId, tabbarId.toString())
                                }
                                lifecycleScope.launch(Dispatchers.Main) {
                                    pagesAdapter = null
                                    viewPager.adapter = null
                                    val regionconfig = tabbarItemConfig as TabbarItemConfiguration
                                    setupPages(regionconfig, selectedRegion)
                                }
                                break
                            }
                        }
                    }
                }
            }
            // The "goto" parameter is read only inside the title branch. It maps "archive" and
            // "search" to module types; other values are ignored.
            pendingGoto = (activity as BaseKtActivity).deeplinkParameters["goto"] as String?
            if (pendingGoto != null && pendingGoto!!.isNotEmpty()) {
                val gotoModuleType = mapOf("archive" to "VLModuleArchive", "search" to "VLModuleSearch")[pendingGoto]
                if (gotoModuleType != null) {
                    val pages = getVisiblePages(tabbarItemConfig as TabbarItemConfiguration)
                    for (page in pages) {
                        if (page.modules != null) {
                            for (module in page.modules!!) {
                                // Matches module types by substring and selects the page's tab.
                                // The break leaves only the module loop, so a later matching page
                                // wins.
                                if (module.type?.contains(gotoModuleType) == true) {
                                    selectedTab = pages.indexOf(page)
                                    val tab = tabLayout.getTabAt(selectedTab)
                                    tabLayout.selectTab(tab)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            (activity as BaseKtActivity).clearDeepLink()
            // Both the deep link and the pending title are cleared once a title has been handled.
            pendingTitle = null
        }
        // "kioskcontainer" carries a page index as text; a non-numeric value makes toInt throw
        // NumberFormatException.
        val sPageTag = (activity as BaseKtActivity).deeplinkParameters["kioskcontainer"] as String?
        if (sPageTag != null) {
            val pageTag = sPageTag.toInt()

            // Only switch page when the current adapter has that page.
            if (pagesAdapter != null) {
                // Example: with 3 pages, index 2 switches to the third page, while index 3 is only
                // cleared. The deep link is cleared whenever an adapter exists.
                if (pagesAdapter!!.itemCount > pageTag) {
                    viewPager.setCurrentItem(pageTag)
                    (activity as BaseKtActivity).clearDeepLink()
                }
                (activity as BaseKtActivity).clearDeepLink()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this argument no views are bound or set up.
        tabbarItemConfig = arguments?.getSerializable("configuration.key")
        // The tab is restored further down, after the firstLoad check, so the first setupPages
        // must not select one.
        tabSelectionPending = true // The first setupPages call skips the tab selection

        if (tabbarItemConfig != null) {
            val tabbarItemConfiguration: TabbarItemConfiguration = tabbarItemConfig as TabbarItemConfiguration

            // Extract views
            infoButton = view.findViewById(R.id.kiosk_info_button)
            viewPager = view.findViewById(R.id.modules_view_pager)
            tabLayout = view.findViewById(R.id.module_pages_tab_layout)
            // Page changes come only from the tabs and code.
            viewPager.isUserInputEnabled = false // Disable the user's ability to swipe between pages.

            // User interface setup
            setInfoButtonImage()
            // Must run before setupPages, which passes selectedRegion to the adapter.
            setupRegions(tabbarItemConfiguration, view)
            setupPages(tabbarItemConfiguration, selectedRegion)

            // Tab setup
            val pages = getVisiblePages(tabbarItemConfiguration)

            // The first load after newInstance starts at the first tab.
            if (firstLoad) {
                // A container made through newInstance starts on the first tab whatever earlier
                // instances selected.
                selectedTab = 0
                firstLoad = false
            }
            // Restore the previously selected tab.
            if (selectedTab != 0) {
                // Shows the shared selected page; tab 0 needs no call because a new adapter starts
                // there.
                viewPager.setCurrentItem(selectedTab)
            }

            // The mediator sets the text of each tab from the page at its position.
            TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
                configureTab(
                    pages,
                    tab,
                    position
                )
            }.attach()

            // Notify the listener when the info button is clicked.
            infoButton.setOnClickListener { listener?.onInfoButtonClicked() }
        }
        // Registered after setup, so user tab taps update selectedTab and the stored preference.
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Forwards to onTabSelected, which ignores the already selected position.
        onTabSelected(tab)
    }

}

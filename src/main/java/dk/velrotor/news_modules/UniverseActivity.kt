/*
 * Hosts the bottom tab bar and sends tab changes through TabbarItemHandler.openTabItem. onCreate
 * builds the menu once from the AppConfig tab bar configuration. The first visibleTabCount entries
 * become tabs. When there are more entries, the next one becomes a "more" item and later entries
 * stay off the bar. The planned tab is kept in the companion's lastTabbarItemPosition, together
 * with TabbarModuleFragment.selectedItem and pendingPosition, so it outlives a recreated activity;
 * back presses, onResume and tab clicks move it and then reselect the menu item at that index. The
 * initializing, paused, processingInfoButtons and restoreSelection flags decide whether a
 * selection really opens a tab, and onResume clears them before it installs the selection
 * listener.
 */
package dk.velrotor.news_modules

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R as ReaderR
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.DefaultTabBarUtil
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.extensions.applyScreenSettings
import com.velrotor.reader.holdFloatingPlayer
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.reader.utilities.ApplicationUtility
import dk.velrotor.my_downloads.booleanLiveData
import tabbar.TabbarItemHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONException

/**
 * UniverseActivity is the main screen. It shows the tabbar at the bottom
 */
class UniverseActivity : HiltModulesActivity(), ModulesPagesContainer.InfoButtonListener, TabbarItemHandler.Interaction {

    /**
     * Companion values are shared by all instances, so the planned position and the visible count
     * outlive a recreated activity.
     */
    companion object {
        /**
         * Menu index of the planned tab; values up to visibleTabCount are read back with
         * bottomBar.menu.getItem.
         */
        private var lastTabbarItemPosition: Int = 0
        /**
         * Number of tabs placed on the bar before the "more" item; also used as the index of that
         * item.
         */
        var visibleTabCount: Int = 4

        // Falls back to four visible tabs when the count is out of range
        /** Position of the "more" item: the first position past the visible tabs. */
        @JvmStatic
        fun getHomeTabPosition(): Int = visibleTabCount

        /** Number of tab bar items shown in the bottom bar before the "more" item. */
        @JvmStatic
        fun getTabbarItemCount(): Int = visibleTabCount

        /**
         * Called in onCreate before setupBottomBar reads the count; for example, 0 or 7 both
         * become 4.
         */
        private fun ensureValidTabCount() {
            if (visibleTabCount in 1..4) {
                return
            }
            visibleTabCount = 4
        }
    }

    private val tag = UniverseActivity::class.java.simpleName
    /**
     * Read once when the activity is constructed; every lookup below walks this same item list, so
     * its order and the menu ids must agree.
     */
    private val tabbarConfiguration = AppConfig.getInstance().tabbarConfiguration

    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory

    @Inject
    override lateinit var kioskRepository: KioskRepository

    @Inject
    override lateinit var navigator: Navigator

    /**
     * True from onCreate to the end of onResume; while set, selectMenuItem can only use its last
     * branch.
     */
    private var initializing: Boolean = false
    /**
     * Set in onPause and cleared in onResume; it blocks the last branch of selectMenuItem.
     */
    private var paused: Boolean = false

    private lateinit var bottomBar: BottomNavigationView

    /**
     * Type of the tab last opened; "kiosk" makes selectMenuItem ignore ordinary reselection, and
     * "bookmarks" stops onResume from reselecting.
     */
    private var currentTabType: String? = null
    /**
     * Set while info-button shortcuts run so that a kiosk target can still be selected; cleared in
     * onResume.
     */
    private var processingInfoButtons: Boolean = false
    /**
     * Read from the extras in onNewIntent.
     */
    private var showConsentDialogPending: Boolean = false
    private var openExternalPending: Boolean = false
    private var externalApplicationId: String? = null

    /**
     * When false, the next onResume keeps the current tab and sets this back to true, so a tab
     * opened by openTab is not replaced by the remembered one.
     */
    private var restoreSelection = true

    // Menu configuration
    private fun addTabbarMenuItem(tabbarItemConfiguration: TabbarItemConfiguration, bar: BottomNavigationView, position: Int) {
        val menu = bar.menu
        // tabbarId becomes the menu item id, which findTabByItemId maps back to the configuration,
        // and a null id throws here; position becomes the order that is later read as
        // menuItem.order.
        val menuItem = menu.add(0,
                tabbarItemConfiguration.tabbarId!!,
                position,
                tabbarItemConfiguration.tabbarTitle)

        if (tabbarItemConfiguration.tabbarIcon.isNullOrEmpty().not()) {
            // The icon is a drawable name resolved at runtime; getIdentifier returns 0 for an
            // unknown name, so such an item keeps no icon.
            val id = appResources.getIdentifier(tabbarItemConfiguration.tabbarIcon!!, "drawable", packageName)
            if (id > 0) {
                menuItem.setIcon(id)
            }
        }
    }

    private fun setupBottomBar(tabbarConfiguration: TabbarConfiguration) {
        // A local lookup, because the bottomBar field is assigned only after this call in
        // onCreate.
        val bottomBar: BottomNavigationView = findViewById(R.id.bottom_navigation)

        // Max 5 icons = 4 tabs + "more" item
        tabbarConfiguration.tabbarItems.forEachIndexed { position, tabbarItemConfiguration ->
            val defaultTabBarItemConfiguration = DefaultTabBarUtil(appResources, tabbarItemConfiguration).withDefaults()

            // Example with six items and four visible: positions 0 to 3 become tabs, position 4
            // becomes "more" and position 5 is not added to the bar.
            if (tabbarConfiguration.tabbarItems.size > visibleTabCount) {

                val belowMenuItem = position >= 0 && position < visibleTabCount

                if (belowMenuItem) {
                    addTabbarMenuItem(defaultTabBarItemConfiguration, bottomBar, (position))
                } else if (position == visibleTabCount) {
                    // The more item takes the id of the configuration at that position, so a click
                    // on it still resolves to that configuration, but it gets a fixed title and
                    // icon.
                    bottomBar.menu.add(0,
                            defaultTabBarItemConfiguration.tabbarId!!,
                            (position),
                            ContextHolder.instance.appResources.getString(R.string.more))
                            .setIcon(R.drawable.more)
                }

            } else {
                addTabbarMenuItem(defaultTabBarItemConfiguration, bottomBar, position)
            }
        }
    }

    /**
     * Positions up to the more item are stored as they are.
     */
    private fun restoreTabPosition(position: Int) {
        if (position < visibleTabCount) {
            lastTabbarItemPosition = position
        } else if (position == visibleTabCount) {
            lastTabbarItemPosition = position
        } else {
            lastTabbarItemPosition = visibleTabCount
            // Entries past the more item live inside the more page; with four visible tabs,
            // position 6 stores 4 and a pending index of 1 (6 − 4 − 1).
            val moreTabbarItemPosition = position - visibleTabCount - 1
            TabbarModuleFragment.pendingPosition = moreTabbarItemPosition
        }
    }

    private fun findMenuItemByType(type: String): MenuItem? {
        // Menu ids are looked up as the 1-based index of the matching configuration, so a match
        // needs tabbarIds to follow list order from 1. Without a break the last match wins, and
        // the result is null when no menu item has that id, such as an entry behind "more".
        var position: Int = 1
        var menuItem: MenuItem? = null
        for (tabbarItemConfiguration in tabbarConfiguration.tabbarItems) {
            if (tabbarItemConfiguration.type.equals(type, true)) {
                menuItem = bottomBar.menu.findItem(position)
            }
            position += 1
        }
        return menuItem
    }

    /**
     * Returns the first configuration whose tabbarId equals the clicked id, paired with a
     * TabbarItem built by the factory from its type; the result is null when none matches, and
     * callers turn that into an exception with !!.
     */
    private fun findTabByItemId(itemId: Int): Pair<TabbarItem, TabbarItemConfiguration>? {
        var tabbarItem: Pair<TabbarItem, TabbarItemConfiguration>? = null
        for (tabbarItemConfiguration in tabbarConfiguration.tabbarItems) {
            if (tabbarItemConfiguration.tabbarId != null && tabbarItemConfiguration.tabbarId == itemId) {
                Logging.debug(this, tabbarItemConfiguration.type)
                tabbarItem = Pair(tabbarItemFactory.getTabbarItem(tabbarItemConfiguration.type), tabbarItemConfiguration)
                break
            }
        }
        return tabbarItem
    }

    /**
     * Matches type with case-sensitive equality, while findMenuItemByType ignores case.
     */
    private fun findTabByType(type: String): Pair<TabbarItem, TabbarItemConfiguration>? {
        var tabbarItem: Pair<TabbarItem, TabbarItemConfiguration>? = null
        for (tabbarItemConfiguration in tabbarConfiguration.tabbarItems) {
            if (tabbarItemConfiguration.type == type) {
                Logging.debug(this, tabbarItemConfiguration.type)
                tabbarItem = Pair(tabbarItemFactory.getTabbarItem(tabbarItemConfiguration.type), tabbarItemConfiguration)
                break
            }
        }
        return tabbarItem
    }

    private fun onTabItemSelected(menuItem: MenuItem, tabbarConfiguration: TabbarConfiguration): Boolean {
        val (tabbarItem, tabbarItemConfiguration) = findTabByItemId(menuItem.itemId)!!
        // The listener returns the item's checked state from before this tap, which
        // BottomNavigationView uses to decide whether to show it as selected; the line after still
        // checks it.
        val prev = menuItem.isChecked
        currentTabType = tabbarItemConfiguration.type
        menuItem.isChecked = true
        // The menu order is passed on as the tab position.
        TabbarItemHandler(this)
                .openTabItem(tabbarItem, tabbarItemConfiguration, menuItem.order, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
        // Unsupported types always update the planned position; supported ones do so only for id
        // visibleTabCount + 1, which is 5 with four visible tabs.
        if (!TabbarItemType.isSupportedType(tabbarItemConfiguration.type)) {
            updatePlannedTabPosition(tabbarItem, menuItem)
        } else {
            if (menuItem.itemId == visibleTabCount + 1) {
                updatePlannedTabPosition(tabbarItem, menuItem)
            }
        }
        return prev
    }

    @SuppressLint("ResourceType")
    internal fun selectTabByType(tabType: String) {
        val tabByType = findTabByType(tabType)
        val menuItem = findMenuItemByType(tabType)

        val tabbarItem = tabByType?.first
        // When no configuration has this type, nothing happens.
        if (tabByType != null) {
            if (menuItem != null) {
                selectMenuItem(menuItem)
            } else {
                // With no menu item the tab sits behind "more", so it opens at position 0 and only
                // the last menu item, the more item, is shown as checked.
                if (tabbarItem != null) {
                    TabbarItemHandler(this).openTabItem(tabbarItem, tabByType.second, 0, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
                    // Unselect all tabs except menu
                    val menu = bottomBar.menu
                    // until size − 1 leaves out the last item, which is checked just below.
                    for (i in 0 until menu.size() - 1) {
                        val item = menu.getItem(i)
                        item.isChecked = false
                    }
                    // Select menu item
                    val item = menu.getItem(menu.size() - 1)
                    item.isChecked = true
                }
            }
        }
    }

    private fun selectMenuItem(menuItem: MenuItem) {
        val (tabbarItem, tabbarItemConfiguration) = findTabByItemId(menuItem.itemId)!!
        // Branches are tried in order. After startup and outside info-button handling, an open
        // kiosk tab only gives way to an item titled "Podcast", so reselection from onResume or
        // handleBack is ignored there.
        when {
            !initializing && !processingInfoButtons -> {
                // Don't allow kiosk tab to trigger tab selection or tab item action outside of itself
                if (currentTabType != "kiosk" || menuItem.title == "Podcast") {
                    menuItem.isChecked = true
                    currentTabType = tabbarItemConfiguration.type
                    TabbarItemHandler(this)
                            .openTabItem(tabbarItem, tabbarItemConfiguration, menuItem.order, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
                }
            }

            // Info-button shortcuts may still switch to the kiosk tab.
            !initializing && tabbarItemConfiguration.type == "kiosk" && processingInfoButtons -> {
                menuItem.isChecked = true
                currentTabType = tabbarItemConfiguration.type
                TabbarItemHandler(this)
                        .openTabItem(tabbarItem, tabbarItemConfiguration, menuItem.order, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
            }

            // Every other case, including selections made while initializing is true, opens the
            // tab only when the activity is not paused; otherwise nothing happens.
            !paused -> {
                menuItem.isChecked = true
                currentTabType = tabbarItemConfiguration.type
                TabbarItemHandler(this)
                        .openTabItem(tabbarItem, tabbarItemConfiguration, menuItem.order, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
            }
        }
    }

    /**
     * Runs at the start of onResume. A plain tab drops any more-page selection, and a stored
     * position past the more item falls back to the first tab.
     */
    private fun updatePlannedTab() {
        when {
            lastTabbarItemPosition < visibleTabCount -> {
                TabbarModuleFragment.selectedItem = null
            }
            lastTabbarItemPosition == visibleTabCount -> {
                if (TabbarModuleFragment.selectedItem == null) {
                    clearPlannedTab()
                }
            }
            else -> {
                resetPlannedTab()
            }
        }
    }

    private fun clearPlannedTab() { TabbarModuleFragment.selectedItem = null }

    private fun updatePlannedTabPosition(tabBarItem: TabbarItem, menuItem: MenuItem) {

        // Any more-page selection is cleared before the position changes.
        TabbarModuleFragment.selectedItem = null
        when {
            // With four visible tabs, order 6 stores position 4, the more item.
            menuItem.order >= visibleTabCount -> {
                lastTabbarItemPosition = visibleTabCount
            }
            menuItem.order != lastTabbarItemPosition -> {
                when {
                    // Lower orders are remembered only for ModuleContainer and FullScreen items,
                    // so other kinds keep the previous position to go back to.
                    tabBarItem is TabbarItem.ModuleContainer || tabBarItem is TabbarItem.FullScreen -> lastTabbarItemPosition = menuItem.order
                    menuItem.order == 4 -> lastTabbarItemPosition = menuItem.order
                    else -> {
                        // Ignore
                    }
                }
            }
        }
    }

    private fun resetPlannedTab() {
        // Index 0, the first tab, is the step handleBack takes before finishing.
        lastTabbarItemPosition = 0
        TabbarModuleFragment.selectedItem = null
    }

    private fun selectKioskTab(bottomBar: BottomNavigationView) {
        // Index 0 is taken as the kiosk tab. In onCreate the listener is still null, so only the
        // selection changes; once onResume has installed the listener, this also runs
        // onTabItemSelected.
        bottomBar.selectedItemId = bottomBar.menu.getItem(0).itemId
        currentTabType = "kiosk"
    }

    private fun updateLoginTabTitle() {
        // Only indices 0 to 3 are considered, and the item is found by id index + 1. A non-empty
        // stored user id gives the account title, an empty one gives the login title, and a null
        // id throws.
        tabbarConfiguration.tabbarItems.forEachIndexed { index, tabbarItemConfiguration ->
            val position = index + 1
            // Dont change moreTabbar item
            val belowMenuPosition = index >= 0 && index < 4
            if (belowMenuPosition) {
                if (tabbarItemConfiguration.type.equals("loginbuy", true)) {
                    val userId = UserPreferences.getInstance().getUserId()
                    if (userId!!.isNotEmpty()) {
                        bottomBar.menu.findItem(position).title = appResources.getString(ReaderR.string.account)
                    } else {
                        bottomBar.menu.findItem(position).title = appResources.getString(ReaderR.string.login)
                    }
                }
            }
        }
    }

    /**
     * Every way of closing the dialog goes through cancel, so the cancel listener reselects the
     * tab at lastTabbarItemPosition and leaves the login tab; confirming first signs out and
     * refreshes the tab title.
     */
    private fun showLoginDialog(context: Context) {
        val alertBuilder = MaterialAlertDialogBuilder(context, R.style.dialogTheme)
        val message = UserPreferences.getInstance().getUserDisplayName() + " \n\n" + appResources.getString(R.string.loginMessage)
        alertBuilder.setTitle(R.string.loginTitle)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(appResources.getString(R.string.loginTitle)) { dialog, _ ->
                    authenticateManager.signOut(this)
                    updateLoginTabTitle()
                    dialog.cancel()
                }
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface, _ ->
                    dialog.cancel()
                }
                .setOnCancelListener {
                    selectMenuItem(bottomBar.menu.getItem(lastTabbarItemPosition))
                }
        val dialog = alertBuilder.create()
        dialog.show()
    }

    /**
     * Stores the deep-link parameters that openTabItem receives, and clears restoreSelection so
     * the next onResume does not override this tab.
     */
    override fun openTab(type: String, params: Map<String, String>) {
        TabbarItemHandler.setStartupHandled(true)
        setDeeplinkMap(params)
        restoreSelection = false
        selectTabByType(type)
    }

    /**
     * Steps back one level per press. For example, from tab 2 it goes to tab 0, and on tab 0 it
     * finishes. On the more item, a selected entry is cleared first, and the next press returns to
     * tab 0.
     */
    fun handleBack() {
        try {
            when {
                lastTabbarItemPosition == 0 -> {
                    finish()
                }
                lastTabbarItemPosition < visibleTabCount -> {
                    resetPlannedTab()
                }
                lastTabbarItemPosition == visibleTabCount -> {
                    if (TabbarModuleFragment.selectedItem != null) {
                        TabbarModuleFragment.selectedItem = null
                    } else {
                        resetPlannedTab()
                    }
                }
                else -> {
                    resetPlannedTab()
                }
            }
        } catch (e: Exception) {
            // Any failure also falls back to the first tab.
            resetPlannedTab()
            Logging.error(tag, "Error on resumePlannedTabBarItem")
        } finally {
            // Runs even after finish() or an exception, so the bar always reflects the resulting
            // position.
            selectMenuItem(bottomBar.menu.getItem(lastTabbarItemPosition))
        }
    }

    fun showGdprConsentDialog() {
        val fm: FragmentManager = supportFragmentManager
        val dialogTag = "GDPR3ConsentDialog"
        // The tag check prevents a second dialog when the consent flow is requested twice.
        if (fm.findFragmentByTag(dialogTag) == null) {
            try {
                // The dialog class name comes from a string resource, and the dialog is created
                // through its static no-argument newInstance; any failure, such as a missing class
                // or a wrong type, is only printed and no dialog appears.
                val dialog = classLoader.loadClass(appResources.getString(R.string.gdprDialogClass))
                        .getMethod("newInstance").invoke(null) as GDPR3ConsentDialog
                dialog.show(fm, dialogTag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Subscribes on each call, whether or not a dialog was shown; bindToLifecycle ties the
        // subscription to the activity, and debounce passes an event on only after 100 ms with no
        // newer one.
        val vm = getViewModel(Consent3SharedViewModel::class.java)
        vm.eventStream
                .compose(bindToLifecycle())
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribe { event ->
                    when (event) {
                        is Consent3SharedViewModel.ViewModelEvents.FinishedFlow -> {
                            // Tracking starts only when the user allowed it in the flow.
                            if (event.allowTracking) {
                                TrackingUtilities.startTracking("Splash")
                                appPrefs.setTrackingEnabled(true)
                            }
                            val consentPreferences: ConsentPreferences = ConsentPreferences.getInstance()
                            // The eleven consent text parts are stored joined as one string.
                            consentPreferences.consentDialogText =
                                    appResources.getString(R.string.consentText1) +
                                            appResources.getString(R.string.consentText2) +
                                            appResources.getString(R.string.consentText3) +
                                            appResources.getString(R.string.consentText4) +
                                            appResources.getString(R.string.consentText5) +
                                            appResources.getString(R.string.consentText6) +
                                            appResources.getString(R.string.consentText7) +
                                            appResources.getString(R.string.consentText8) +
                                            appResources.getString(R.string.consentText9) +
                                            appResources.getString(R.string.consentText10) +
                                            appResources.getString(R.string.consentText11)
                            // optJSONArray yields null for a missing or non-array key, and the
                            // stored data is then null.
                            val groupPayloadArray = AppConfig.getInstance().getJsonConfig().optJSONArray("consent_groups")
                            consentPreferences.consentGroupData = groupPayloadArray?.toString()

                            val linksPayloadArray = AppConfig.getInstance().getJsonConfig().optJSONArray("consent_links")
                            consentPreferences.consentLinkData = linksPayloadArray?.toString()

                            appPrefs.setConsentFlowFinished(true)

                            // Records the day the flow finished as two-digit day and month and a
                            // four-digit year, in the device locale.
                            val c = Calendar.getInstance().time
                            val df = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                            val formattedDate = df.format(c)

                            ConsentPreferences.getInstance().consentDateShown = formattedDate
                        }
                    }
                }
    }

    override fun onAlreadyLoggedIn() {
        showLoginDialog(this)
    }

    /**
     * For each item with an info button, jumps to the tab type that its shortcut names.
     */
    override fun onInfoButtonClicked() {
        // Stays true until the next onResume, which lets selectMenuItem reach its kiosk branch.
        processingInfoButtons = true
        tabbarConfiguration.tabbarItems.forEach { tabbarItemConfiguration ->
            if (null != tabbarItemConfiguration.infoButton) {
                var target: String
                target = ""
                try {
                    target = tabbarItemConfiguration.infoButton?.shortcutToTabbarType.toString()
                } catch (e: JSONException) {
                    Toast.makeText(this, appResources.getString(R.string.errorMessage), Toast.LENGTH_SHORT).show()
                }

                if (target.isNotEmpty()) {
                    // open the tab we want
                    if (target.equals("menu", true)) {
                        // "menu", in any case, selects the item at index visibleTabCount, the more
                        // item.
                        bottomBar.selectedItemId = bottomBar.menu.getItem(visibleTabCount).itemId
                    } else {
                        tabbarConfiguration.tabbarItems.forEach { targetItemConfiguration ->
                            if (targetItemConfiguration.type.equals(target, true)) {
                                val tabbarItemId = targetItemConfiguration.tabbarId!!
                                // With four visible tabs and ids 1..n in menu order, tabbarId 2
                                // reads index 2 (id 3) and selects id 2, the target's own item.
                                // Higher ids are opened directly at position 0 without changing
                                // the bar.
                                if (tabbarItemId < visibleTabCount - 1) {
                                    bottomBar.selectedItemId = bottomBar.menu.getItem(tabbarItemId).itemId - 1
                                } else {
                                    val tabbarItem = tabbarItemFactory.getTabbarItem(targetItemConfiguration.type)
                                    TabbarItemHandler(this)
                                        .openTabItem(tabbarItem, targetItemConfiguration, 0, tabbarConfiguration, supportFragmentManager, this, deeplinkParameters)
                                }
                            }
                        }// loop through the tabs to find the one we want
                    }
                } else {
                    // An empty target shows the error toast.
                    Toast.makeText(this, appResources.getString(R.string.errorMessage), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.universe)
        holdFloatingPlayer()
        // Must run before setupBottomBar, which reads visibleTabCount.
        ensureValidTabCount()

        // Stays true until onResume ends, so selections made during startup use the last branch of
        // selectMenuItem.
        initializing = true

        refreshSettings()

        setupBottomBar(tabbarConfiguration)

        bottomBar = findViewById(R.id.bottom_navigation)
        // The listener is cleared so that selecting the kiosk tab below does not run
        // onTabItemSelected; onResume installs it.
        bottomBar.setOnNavigationItemSelectedListener(null)
        selectKioskTab(bottomBar)

        // Lock to portrait unless rotation is allowed
        if (!Application.getVR().getBoolean(ReaderR.bool.allowRotation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A debug extra opens the settings tab and passes the flag on as a deep-link parameter.
        val showInfo = intent.extras?.getBoolean("com.velrotor.reader.debug_show_info", false)
        if (showInfo == true) {
            TabbarItemHandler.setStartupHandled(true)
            openTab("settings", mapOf("show_konami_menu" to showInfo.toString()))
        }
        val podcastModulePref = getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
        // Both observers are bound to this activity's lifecycle and react to the stored booleans.
        podcastModulePref.booleanLiveData("podcastLinkClicked", false).observe(this, UniverseActivityOnCreateClosure(podcastModulePref, this))
        val ytModulePref = getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
        ytModulePref.booleanLiveData("youtubeMoreVideos", false).observe(this, UniverseActivityOnCreateClosure2(podcastModulePref, this))

        // Back presses go to handleBack, which finishes only from the first tab.
        onBackPressedDispatcher.addCallback(this) {
            handleBack()
        }

        // Bundle.getInt gives 0 for a missing key, so extras without this key restore the first
        // tab.
        intent.extras?.getInt("extra_tab_bar_item")?.let { restoreTabPosition(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.extras?.let {
            // Each flag defaults to false, and the app id falls back to the resource default.
            showConsentDialogPending = it.getBoolean("showConsentDialog", false)
            openExternalPending = it.getBoolean("openExternalApplication", false)
            externalApplicationId = it.getString("externalApplicationId", ContextHolder.instance.appResources.getString(R.string.defaultExternalAppId))
        }

        if (showConsentDialogPending) {
            // The consent flow starts from the kiosk tab.
            selectKioskTab(bottomBar)
            showGdprConsentDialog()
        }

        if (openExternalPending) {
            externalApplicationId?.let {
                ApplicationUtility.openApplication(this, it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Screen settings are applied both here and at the end of onResume.
        applyScreenSettings()
        paused = true
    }

    override fun onResume() {
        super.onResume()

        // Must run before the item index is read below, because it may reset
        // lastTabbarItemPosition to 0.
        updatePlannedTab()

        val item = bottomBar.menu.getItem(lastTabbarItemPosition)
        // A pending openTab has already chosen the tab, so only the flag is restored.
        if (restoreSelection) {
            if (currentTabType != "bookmarks") {
                selectMenuItem(item)
            }
        } else {
            restoreSelection = true
        }

        val mPrefs = getSharedPreferences("user_preferences", 0)
        val someMessage = mPrefs.getString("auto_download_finished_message", "")
        // The message is shown once and then blanked; commit writes synchronously, so the next
        // resume finds it empty.
        if (someMessage != null && someMessage != "") {
            Toast.makeText(this, someMessage, Toast.LENGTH_LONG).show()
            mPrefs.edit().putString("auto_download_finished_message", "").commit()
        }

        checkPendingNotifications()
        startSession(this)
        checkForUpdates(this)

        updateLoginTabTitle()
        refreshSettings()
        // The flags are cleared only after the reselection above, so the first resume still counts
        // as startup.
        initializing = false
        processingInfoButtons = false
        paused = false

        // Installed only here, so tab selections made during onCreate never reach
        // onTabItemSelected.
        bottomBar.setOnNavigationItemSelectedListener { onTabItemSelected(it, tabbarConfiguration) }

        applyScreenSettings()
    }
}

/*
 * Base class for edition-module tests. show() registers the module under test in a fresh factory,
 * wraps its configuration in a kiosk tab configuration, and hosts a ModulesContainer in a themed
 * activity until its single row is laid out. The @Before step builds the OpenCatalogHelper from
 * the test's resources, content API and authentication manager. It also reports Wi-Fi and marks
 * the server's user as subscribed. Subclasses then tap in the module's view and use opened,
 * datePicker, pick and scrollStopped to check the results. awaitMain idles the main looper while
 * background work runs.
 */
package dk.velrotor

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.R
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.ModulesContainer
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.preferences.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import javax.inject.Provider

/** Runs an edition module in the module list as the kiosk tab shows it, fed by the content stand-in (subscribed user, Wi-Fi). */
@Config(application = FragmentHostApplication::class)
abstract class EditionModuleTest : StandInTest() {
    /**
     * A getter, so each access returns the application of the current test.
     */
    protected val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built before each test, so subclasses can hand it to the modules they construct.
     */
    protected lateinit var openCatalogHelper: OpenCatalogHelper
    /**
     * Assigned only by show(), so datePicker fails if show() has not been called first.
     */
    protected lateinit var container: ModulesContainer

    @Before
    fun buildOpenCatalogHelper() {
        // The helper gets a Navigator over the application and the AppPrefs singleton.
        openCatalogHelper = OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Set last, so the server treats the user as subscribed for every download in the test.
        server.subscribed = true
    }

    /**
     * Shows [module] for [configuration] in a kiosk tab whose selected region holds [regionTitles]; [alone] makes it the
     * tab's only module (it then fills the container). Returns the module's view once it shows.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun show(module: VLModule<*, *>, configuration: ModuleItemConfiguration, regionTitles: List<String>? = null, alone: Boolean = false): View {
        // The provider hands back the same module instance for the configuration's type. The cast
        // only matches the factory's generic signature.
        val factory = VLModuleFactory().apply { registerModule(configuration.type!!, Provider { module as VLModule<ModuleViewHolder, ModuleItemConfiguration> }) }
        // Unless alone, a second configuration of type "unknown" follows, with no module
        // registered for it. The wait below requires exactly one adapter item, so that entry must
        // be left out of the list.
        val configurations = ArrayList(listOf(configuration) + if (alone) emptyList() else listOf(MyDownloadsItemConfiguration().apply { type = "unknown" }))
        // The region's id is REGION and its titles are the given ones.
        val region = RegionItemConfiguration(REGION, null, null, regionTitles, null, null, null, null, null)
        // The arguments give the module list, the selected region and the parent tab, whose id is
        // TAB.
        container = ModulesContainer(factory).apply {
            arguments = bundleOf("configuration.key" to configurations, "region_item.configuration.key" to region,
                "parent.configuration.key" to TabbarItemConfiguration("kiosk", null, listOf(region), configurations, null, null, TAB, null, null))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
        // Both the adapter and the laid-out RecyclerView must hold exactly one item before that
        // child view is returned.
        awaitMain { container.moduleAdapter.itemCount == 1 && container.getRecyclerView()!!.childCount == 1 }
        return container.getRecyclerView()!!.getChildAt(0)
    }

    /** Runs the main looper until [until] holds (at most 10 s), while background work goes on. */
    protected fun awaitMain(until: () -> Boolean) {
        // Each pass idles the looper, checks the condition, then sleeps 10 ms. After 10 s it
        // returns without failing, so the caller's next assertion reports the failure.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); if (until()) return; Thread.sleep(10) }
    }

    /** The edition screen a tap opened, with the edition [catalog] (its download finished) and the [source] it came from. */
    protected fun opened(catalog: Int, source: String, customer: String = "velrotor"): Intent {
        // First waits for a started activity. Then awaitDownload for the customer and catalog must
        // return HTTP 200 before the extras are checked.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity!!
        assertEquals(200, awaitDownload(customer, catalog))
        assertEquals(catalog, (intent.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals(source, intent.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
        return intent
    }

    /** The date picker the module shows. */
    protected fun datePicker(): MaterialDatePicker<*> {
        // The picker is shown as a child fragment of the container, so the wait checks that
        // fragment manager.
        awaitMain { container.childFragmentManager.fragments.any { it is MaterialDatePicker<*> } }
        return container.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
    }

    /** The first and last months the picker offers. */
    protected fun MaterialDatePicker<*>.bounds() = requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!
        .let { month(it.startMs) to month(it.endMs) }

    /**
     * The ISO-8601 string of the instant, in UTC, cut to yyyy-MM: 0 ms gives "1970-01".
     */
    private fun month(ms: Long) = Instant.ofEpochMilli(ms).toString().take(7)

    /** Confirms [date] (yyyy-MM-dd) as the user's choice. */
    @Suppress("UNCHECKED_CAST")
    protected fun MaterialDatePicker<*>.pick(date: String) {
        // Reads the picker's private listener set by reflection and calls each listener with the
        // date as UTC midnight in milliseconds: "1970-01-02" gives 86400000.
        val listeners = MaterialDatePicker::class.java.getDeclaredField("onPositiveButtonClickListeners").apply { isAccessible = true }
        (listeners.get(this) as Set<MaterialPickerOnPositiveButtonClickListener<Long>>)
            .forEach { it.onPositiveButtonClick(LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()) }
    }

    /** Tells the list's scroll listeners that scrolling stopped (at its end, when all its items fit). */
    @Suppress("UNCHECKED_CAST")
    protected fun RecyclerView.scrollStopped() {
        // The private listener list is copied before the loop, so a listener that removes itself
        // during the call does not upset the iteration.
        val listeners = RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }
        (listeners.get(this) as List<RecyclerView.OnScrollListener>).toList().forEach { it.onScrollStateChanged(this, RecyclerView.SCROLL_STATE_IDLE) }
    }

    companion object {
        /**
         * The region and tab ids that show() puts into the configuration.
         */
        const val REGION = 3
        const val TAB = 7
    }
}

/*
 * Checks AppConfig in three ways. The configuration shipped with the app parses into tabbar items,
 * kiosk regions and typed module configurations. A JSONObject passed in directly is parsed the
 * same way: a module without a type falls back to an empty CustomModuleConfiguration, while a
 * known type missing a required field throws Moshi's JsonDataException. UserConfig takes the kiosk
 * titles from the selected region.
 */
package com.velrotor.reader.base.utils

import com.squareup.moshi.JsonDataException
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Before
    fun setUp() {
        // Registers the application with ContextHolder before each test.
        ContextHolder(RuntimeEnvironment.getApplication())
    }

    @Test
    fun shippedConfigurationParsesIntoTabsAndModules() {
        val tabs = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        // The expected list fixes both the order and the count of the tabbar items.
        assertEquals(listOf("kiosk", "my_downloads", "live_feed", "podcasts", "bookmarks", "youtube", "webview", "demo",
            "loginbuy", "settings", "infoview", "helpview", "consent_dialog", "app_switch", "support_email", "debug",
            "AbokarteTabbarItem", "CSSupportEmailTabbarItem"), tabs.map { it.type })
        val kiosk = tabs[0]
        assertEquals(listOf("Daily", "Daily and weekend"), kiosk.region!!.map { it.regionTitle })
        // Modules of all kiosk pages are flattened in page order, so the indices below count
        // across pages.
        val modules = kiosk.pages!!.flatMap { it.modules!! }
        assertTrue(modules[0] is NewestIssueModuleConfiguration)
        // deviationDays stays the string 3.
        assertEquals("3", (modules[3] as ArchiveTeaserModuleConfiguration).deviationDays)
        val podcast = modules.filterIsInstance<PodcastModuleConfiguration>().single()
        assertEquals("channels.json", podcast.fileName)
        // A module type without its own class becomes CustomModuleConfiguration, which keeps its
        // fields by name in mapOfConfigurations.
        val adition = modules.filterIsInstance<CustomModuleConfiguration>().first()
        assertEquals("VLModuleAditionAdProvider", adition.type)
        assertEquals("Advertisement", adition.mapOfConfigurations["moduleTitle"])
    }

    @Test
    fun moduleWithoutTypeIsEmptyCustomAndKnownTypeWithMissingFieldFails() {
        val noType = AppConfig(JSONObject("""{"tabbar":[{"type":"kiosk","modules":[{"moduleTitle":"x"}]}]}"""))
        val module = noType.tabbarConfiguration.tabbarItems[0].modules!!.single() as CustomModuleConfiguration
        // Without a type, the module's other fields, moduleTitle here, are not kept.
        assertTrue(module.mapOfConfigurations.isEmpty())
        try {
            AppConfig(JSONObject("""{"tabbar":[{"type":"bookmarks","modules":[{"type":"VLModuleBookmarks"}]}]}"""))
            // Reached only if parsing succeeds; the catch below accepts the expected failure.
            throw AssertionError("a bookmarks module without title must not parse")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun kioskTitlesFollowTheSelectedRegion() {
        val kiosk = UserConfig.getSelectedKiosk()
        assertArrayEquals(arrayOf("velrotor/daily", "velrotor/weekend"), UserConfig.defaultTitles())
        // Region 1 narrows the kiosk to the daily title, while allTitles still lists every
        // configured title.
        UserConfig.setSelectedRegionId(1, kiosk)
        assertArrayEquals(arrayOf("velrotor/daily"), UserConfig.getKioskTitles(kiosk))
        assertEquals("https://content.velrotor.example/shop", UserConfig.getExposeExternalBuyConfiguration(kiosk)!!.link)
        assertArrayEquals(arrayOf("velrotor/daily", "velrotor/weekend"), UserConfig.allTitles())
    }
}

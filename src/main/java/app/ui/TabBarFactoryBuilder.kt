/*
 * Builds a TabBarItemFactory that maps lowercase string keys to providers of tab bar item types.
 * buildTabBarFactory takes sixteen providers, creates an empty factory and registers each one
 * under a fixed key. It passes the provider itself, so no item is created while the factory is
 * built. Unlike the module factory builder, it hands the providers to registerTabbarItem without
 * any cast.
 */
package app.ui

import com.velrotor.reader.base.modules.factory.TabBarItemFactory

import dk.velrotor.news_modules.LiveFeedModuleContainer

import javax.inject.Provider

import tabbar.ArchiveTabbarItem
import tabbar.BookmarksTabbarItem
import tabbar.ConsentDialogTabbarItem
import tabbar.DebugSettingsTabbarItem
import tabbar.DeeplinkListTabbarItem
import tabbar.DeeplinkTabbarItem
import tabbar.DemoTabbarItem
import tabbar.DownloadsTabbarItem
import tabbar.FeedbackTabbarItem
import tabbar.InfoTabbarItem
import tabbar.LoginBuyTabbarItem
import tabbar.ModulesTabbarItem
import tabbar.NewsTabbarItem
import tabbar.OpenExternalAppTabbarItem
import tabbar.VideoTabbarItem

class TabBarFactoryBuilder {
    /**
     * Taking sixteen providers as separate parameters trips the LongParameterList check, and this
     * annotation suppresses that finding for this method.
     */
    @Suppress("LongParameterList")
    fun buildTabBarFactory(
        kioskTabBarItem: Provider<ModulesTabbarItem>,
        myDownloadsTabbarItem: Provider<DownloadsTabbarItem>,
        liveFeedTabbarItem: Provider<LiveFeedModuleContainer>,
        webViewTabbarItem: Provider<ArchiveTabbarItem>,
        settingsActivity: Provider<DeeplinkListTabbarItem>,
        loginBuyActivity: Provider<LoginBuyTabbarItem>,
        infoTabbarItem: Provider<InfoTabbarItem>,
        helpTabbarItem: Provider<NewsTabbarItem>,
        podcastTabbarItem: Provider<DeeplinkTabbarItem>,
        gdprTabbarItem: Provider<ConsentDialogTabbarItem>,
        bookmarksTabbarItem: Provider<BookmarksTabbarItem>,
        youtubeTabbarItem: Provider<VideoTabbarItem>,
        appswitchTabbarItem: Provider<OpenExternalAppTabbarItem>,
        demoTabbarItem: Provider<DemoTabbarItem>,
        debugTabbarItem: Provider<DebugSettingsTabbarItem>,
        supportEmailTabbarItem: Provider<FeedbackTabbarItem>
    ): TabBarItemFactory {
        // Several parameter names differ from the item types they carry and from their keys; for
        // example, settingsActivity supplies a DeeplinkListTabbarItem under "settings", and
        // helpTabbarItem supplies a NewsTabbarItem under "helpview". The key, not the parameter
        // name, decides what an item is registered under.
        return TabBarItemFactory().apply {
            registerTabbarItem("kiosk", kioskTabBarItem)
            registerTabbarItem("my_downloads", myDownloadsTabbarItem)
            // The "live_feed" key is served by LiveFeedModuleContainer from the news modules
            // package rather than by a class from the tabbar package.
            registerTabbarItem("live_feed", liveFeedTabbarItem)
            registerTabbarItem("webview", webViewTabbarItem)
            registerTabbarItem("settings", settingsActivity)
            registerTabbarItem("loginbuy", loginBuyActivity)
            registerTabbarItem("infoview", infoTabbarItem)
            registerTabbarItem("helpview", helpTabbarItem)
            registerTabbarItem("podcasts", podcastTabbarItem)
            registerTabbarItem("consent_dialog", gdprTabbarItem)
            registerTabbarItem("bookmarks", bookmarksTabbarItem)
            registerTabbarItem("youtube", youtubeTabbarItem)
            registerTabbarItem("app_switch", appswitchTabbarItem)
            registerTabbarItem("demo", demoTabbarItem)
            registerTabbarItem("debug", debugTabbarItem)
            registerTabbarItem("support_email", supportEmailTabbarItem)
        }
    }
}

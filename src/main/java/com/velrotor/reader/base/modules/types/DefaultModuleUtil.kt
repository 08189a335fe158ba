/*
 * Fills in a display title for a module that arrives without one, looking up a localized string
 * chosen by the module's type name. withDefaultTitle writes the default into the given
 * configuration through applyDefaultTitle and returns that same object. resolveKioskTitle computes
 * a title from a type name and a current title without changing any object. Both read their
 * strings from the AppResources given at construction.
 */
package com.velrotor.reader.base.modules.types

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class DefaultModuleUtil(private val appResources: AppResources) {

    /**
     * Fills the title only when it is null, so a title that is set, even an empty one, is kept; a
     * resource id of 0 is taken as having no default. The passed object is changed in place and
     * returned.
     */
    private fun applyDefaultTitle(moduleItemConfiguration: ModuleItemConfiguration, defaultModuleTitle: Int): ModuleItemConfiguration {
        if (moduleItemConfiguration.moduleTitle == null && defaultModuleTitle != 0) {
            moduleItemConfiguration.moduleTitle = appResources.getString(defaultModuleTitle)
        }
        return moduleItemConfiguration
    }

    /**
     * Matching is exact and case-sensitive, and a type not listed here comes back unchanged. For
     * example, type "VLModuleSearch" with a null title gets the title_search string, while the
     * same type with title "News" keeps "News". Both "VLModuleArchiveTeaser" and
     * "VLModuleArticleTeaser" get title_teaser here.
     */
    fun withDefaultTitle(moduleItemConfiguration: ModuleItemConfiguration): ModuleItemConfiguration {
        return when (moduleItemConfiguration.type) {
            "VLModulePublication" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_publication)
            "VLModuleArchiveTeaser" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_teaser)
            "VLModuleLiveFeed" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_live_feed)
            "VLModuleYoutube" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_youtube)
            "VLModuleBookmarks" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_bookmarks)
            "VLModuleArchive" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_archive)
            "VLModulePodCast" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_podcasts)
            "VLModuleArticleTeaser" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_teaser)
            "VLModuleSearch" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_search)
            "VLModuleDemo" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_demo)
            "VLModuleNarratedArticle" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_narrated_article)
            "VLModuleWebView" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_webview)
            "VLMyDownloads" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_my_downloads)
            "VLModuleMobileEdition" -> applyDefaultTitle(moduleItemConfiguration, R.string.title_mobile_edition)
            else -> moduleItemConfiguration
        }
    }

    /**
     * A non-null current title always wins. Only when it is null and a type is given is a default
     * looked up. Here "VLModuleArchiveTeaser" gets title_archive_teaser rather than title_teaser.
     */
    fun resolveKioskTitle(typeTabKioskSelected: String?, currentTabTitleKiosk: String?): String? {
        var result: String? = currentTabTitleKiosk
        // If the title is null and the type is null or not listed, result stays null and null is
        // returned.
        if (typeTabKioskSelected != null && currentTabTitleKiosk == null) {
            when (typeTabKioskSelected) {
                "VLModulePublication" -> result = appResources.getString(R.string.title_publication)
                "VLModuleArchiveTeaser" -> result = appResources.getString(R.string.title_archive_teaser)
                "VLModuleLiveFeed" -> result = appResources.getString(R.string.title_live_feed)
                "VLModuleYoutube" -> result = appResources.getString(R.string.title_youtube)
                "VLModuleBookmarks" -> result = appResources.getString(R.string.title_bookmarks)
                "VLModuleArchive" -> result = appResources.getString(R.string.title_archive)
                "VLModulePodCast" -> result = appResources.getString(R.string.title_podcasts)
                "VLModuleArticleTeaser" -> result = appResources.getString(R.string.title_teaser)
                "VLModuleSearch" -> result = appResources.getString(R.string.title_search)
                "VLModuleDemo" -> result = appResources.getString(R.string.title_demo)
                "VLModuleNarratedArticle" -> result = appResources.getString(R.string.title_narrated_article)
                "VLModuleWebView" -> result = appResources.getString(R.string.title_webview)
                "VLMyDownloads" -> result = appResources.getString(R.string.title_my_downloads)
                "VLModuleMobileEdition" -> result = appResources.getString(R.string.title_mobile_edition)
            }
        }

        return result
    }
}

/*
 * Maps internal module type names to readable labels. Any name without a mapping is returned
 * unchanged.
 */
package com.velrotor.reader.base.tracking.util

fun toDisplayName(nameOfModule: String): String {
    // Matching is exact and case-sensitive: "VLModuleDFP" gives "Dfp", but "vlmoduledfp" falls
    // through to else and comes back as is.
    return when (nameOfModule) {
        "VLModuleSection" -> "Section"
        "VLModulePublication" -> "Publication"
        "VLModuleDFP" -> "Dfp"
        "VLModuleArchiveTeaser" -> "Archive Teaser"
        "VLModuleNewestIssue" -> "Newest issue"
        "VLModuleAppSwitch" -> "App switch"
        "VLModuleLiveFeed" -> "Live feed"
        "VLModuleYoutube" -> "Youtube"
        "VLModuleBookmarks" -> "Bookmarks"
        "VLModuleArchive" -> "Archive"
        "VLModulePodCast" -> "Podcast"
        "VLModuleArticleTeaser" -> "Article Teaser"
        "VLModuleSearch" -> "Search"
        "VLModuleSpacer" -> "Spacer"
        "VLModuleDemo" -> "Demo"
        "VLModuleNarratedArticle" -> "Narrated article"
        "VLModuleWebView" -> "Web view"
        "VLMyDownloads" -> "Downloads"
        "VLModuleMobileEdition" -> "Mobile Edition"
        else -> nameOfModule
    }
}

/*
 * Turns module type names from configuration into a closed set of singleton objects, so callers
 * can branch with an exhaustive when instead of comparing strings. forModuleName does the
 * conversion and never fails: any name it does not know becomes CustomModule.
 */
package com.velrotor.reader.base.modules.types

sealed class VLModuleTypes {

    object VLSection : VLModuleTypes()
    object VLPublication : VLModuleTypes()
    object VLDFP : VLModuleTypes()
    object VLArchiveTeaser : VLModuleTypes()
    object VLNewestIssue : VLModuleTypes()
    object VLAppSwitch : VLModuleTypes()
    object VLLiveFeed : VLModuleTypes()
    object VLYoutube : VLModuleTypes()
    object VLBookmarks : VLModuleTypes()
    object VLArchive : VLModuleTypes()
    object VLPodcast : VLModuleTypes()
    object VLArticleTeaser : VLModuleTypes()
    object VLSearch : VLModuleTypes()
    object VLSpacer : VLModuleTypes()
    object VLDemo : VLModuleTypes()
    object VLNarratedArticle : VLModuleTypes()
    object VLWebView : VLModuleTypes()
    object VLMyDownloads : VLModuleTypes()
    object VLMobileEdition : VLModuleTypes()
    /**
     * No name in forModuleName maps to this object, so it is never returned there.
     */
    object VLPublications : VLModuleTypes()
    object VLSpecialPodcastModule : VLModuleTypes()
    /**
     * Catch-all for every name that forModuleName does not list.
     */
    object CustomModule: VLModuleTypes()


    companion object {
        /**
         * Matching is exact and case-sensitive: "VLModulePodCast" gives VLPodcast, but
         * "VLModulePodcast" gives CustomModule. "VLMyDownloads" and "VLSpecialPodcastModule" lack
         * the VLModule prefix and must be matched as written.
         */
        fun forModuleName(nameOfModule: String): VLModuleTypes {
            return when (nameOfModule) {
                "VLModuleSection" -> VLSection
                "VLModulePublication" -> VLPublication
                "VLModuleDFP" -> VLDFP
                "VLModuleArchiveTeaser" -> VLArchiveTeaser
                "VLModuleNewestIssue" -> VLNewestIssue
                "VLModuleAppSwitch" -> VLAppSwitch
                "VLModuleLiveFeed" -> VLLiveFeed
                "VLModuleYoutube" -> VLYoutube
                "VLModuleBookmarks" -> VLBookmarks
                "VLModuleArchive" -> VLArchive
                "VLModulePodCast" -> VLPodcast
                "VLModuleArticleTeaser" -> VLArticleTeaser
                "VLModuleSearch" -> VLSearch
                "VLModuleSpacer" -> VLSpacer
                "VLModuleDemo" -> VLDemo
                "VLModuleNarratedArticle" -> VLNarratedArticle
                "VLModuleWebView" -> VLWebView
                "VLMyDownloads" -> VLMyDownloads
                "VLModuleMobileEdition" -> VLMobileEdition
                "VLSpecialPodcastModule" -> VLSpecialPodcastModule

                else -> CustomModule
            }
        }
    }

}

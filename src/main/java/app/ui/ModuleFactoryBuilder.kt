/*
 * Builds a VLModuleFactory that maps fixed string keys to providers of the content module types.
 * buildModuleFactory receives one Provider per module, creates an empty factory, and passes each
 * provider with its key through registerModule. registerModule widens each provider's type to the
 * generic form that VLModuleFactory.registerModule accepts. No provider's get() is called here, so
 * no module is created while the factory is being built.
 */
package app.ui

import com.velrotor.reader.audio.universe.module.PodcastModule
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.VLModuleFactory

import dk.velrotor.archive.ArchiveModule
import dk.velrotor.archive_teaser.ArchiveTeaserModule
import dk.velrotor.article_teaser.ArticleTeaserModule
import dk.velrotor.demo.DemoModule
import dk.velrotor.dfp.DFPModule
import dk.velrotor.live_feed.LiveFeedModule
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.newest_issue.NewestIssueModule
import dk.velrotor.publication.PublicationModule
import dk.velrotor.search.SearchModule
import dk.velrotor.section.SectionModule
import dk.velrotor.youtube.kiosk.YoutubeModule

import javax.inject.Provider

import app.appswitch.AppSwitchModule
import app.spacer.SpacerModule
import app.webmodule.WebviewModule

class ModuleFactoryBuilder {
    /**
     * The cast from Provider<*> to a parameterized Provider cannot be checked at runtime because
     * generic types are erased, so the compiler warns; this annotation silences that warning for
     * this method only.
     */
    @Suppress("UNCHECKED_CAST")
    private fun registerModule(builder: VLModuleFactory, key: String, module: Provider<*>) {
        builder.registerModule(key, module as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
    }

    /**
     * Keys and providers are paired only by the calls below, so adding a module means adding both
     * a parameter and a registration line with its key.
     */
    fun buildModuleFactory(
        newestIssueModule: Provider<NewestIssueModule>,
        sectionModule: Provider<SectionModule>,
        publicationModule: Provider<PublicationModule>,
        youtubeModule: Provider<YoutubeModule>,
        archiveModule: Provider<ArchiveModule>,
        liveFeedModule: Provider<LiveFeedModule>,
        articleTeaserModule: Provider<ArticleTeaserModule>,
        searchModule: Provider<SearchModule>,
        archiveTeaserModule: Provider<ArchiveTeaserModule>,
        spacerModule: Provider<SpacerModule>,
        dfpModule: Provider<DFPModule>,
        podcastModule: Provider<PodcastModule>,
        webviewModule: Provider<WebviewModule>,
        mobileEditionModule: Provider<MobileEditionModule>,
        appSwitchModule: Provider<AppSwitchModule>,
        demoModule: Provider<DemoModule>
    ): VLModuleFactory {
        // apply runs the registrations on the new factory and then returns that same factory, so
        // the caller receives it with all sixteen keys already registered.
        return VLModuleFactory().apply {
            registerModule(this, "VLModuleNewestIssue", newestIssueModule)
            registerModule(this, "VLModuleSection", sectionModule)
            registerModule(this, "VLModulePublication", publicationModule)
            registerModule(this, "VLModuleYoutube", youtubeModule)
            registerModule(this, "VLModuleArchive", archiveModule)
            registerModule(this, "VLModuleLiveFeed", liveFeedModule)
            registerModule(this, "VLModuleArticleTeaser", articleTeaserModule)
            registerModule(this, "VLModuleSearch", searchModule)
            registerModule(this, "VLModuleArchiveTeaser", archiveTeaserModule)
            registerModule(this, "VLModuleWebView", webviewModule)
            registerModule(this, "VLModuleSpacer", spacerModule)
            registerModule(this, "VLModuleDFP", dfpModule)
            registerModule(this, "VLModulePodCast", podcastModule)
            registerModule(this, "VLModuleMobileEdition", mobileEditionModule)
            registerModule(this, "VLModuleAppSwitch", appSwitchModule)
            registerModule(this, "VLModuleDemo", demoModule)
        }
    }
}

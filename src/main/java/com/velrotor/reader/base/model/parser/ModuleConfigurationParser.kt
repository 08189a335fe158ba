/*
 * Moshi adapter that turns one JSON module object into the ModuleItemConfiguration subtype named
 * by its "type" field, and writes a configuration back out as its toString() text. fromJson first
 * reads the whole value into a map. It then resolves the type string through
 * VLModuleTypes.forModuleName and hands the same map to a Moshi adapter for the matching subtype.
 * A CustomModule type keeps the raw map instead of building a typed object. Input that is not an
 * object, or that has no "type" key, still yields an empty CustomModuleConfiguration rather than
 * an error.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.BookmarksModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpecialPodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.types.VLModuleTypes

/*
  This class maps a Module Item with its configuration to the correct subtype
   */
class ModuleConfigurationParser {

    /**
     * Built with no added adapters, so the subtype adapters it creates never route back through
     * this parser; every fromJson call on this parser shares this one instance.
     */
    private val moshi = Moshi.Builder().build()

    /*
    This functions take an arbitrary Json Object as input / deserializes it to a specific module configuration object
     */
    @FromJson
    fun fromJson(moduleJson: JsonReader): ModuleItemConfiguration {
        (moduleJson.readJsonValue() as? Map<String, Any>)?.let { data ->
            if (data.containsKey("type")) {
                // readJsonValue above consumes exactly one value from the reader whatever its
                // shape, so the reader moves past this module even on the fallback path. The
                // "type" value must be a String here; any other JSON value makes the cast throw.
                val type = VLModuleTypes.forModuleName(data["type"] as String)

                // This when is the return value and has no else branch, so it must cover every
                // VLModuleTypes value; adding a module type means adding a branch here, or the
                // code no longer compiles.
                return when (type) {
                    VLModuleTypes.VLNewestIssue -> {
                        // fromJsonValue decodes the already-read map, including its "type" key,
                        // with the subtype's own adapter; for example, a map whose type resolves
                        // to VLSection goes through SectionModuleConfiguration below. The !! turns
                        // a null adapter result into a NullPointerException.
                        moshi.adapter(NewestIssueModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLSection -> {
                        moshi.adapter(SectionModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLPublication -> {
                        moshi.adapter(PublicationModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLLiveFeed -> {
                        moshi.adapter(LiveFeedModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLNarratedArticle -> TODO()
                    VLModuleTypes.VLPodcast -> {
                        moshi.adapter(PodcastModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLArchive -> {
                        moshi.adapter(ArchiveModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLArchiveTeaser -> {
                        moshi.adapter(ArchiveTeaserModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLArticleTeaser -> {
                        moshi.adapter(ArticleTeaserModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLPublications -> TODO()
                    VLModuleTypes.VLDFP -> {
                        moshi.adapter(DFPModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLWebView -> {
                        moshi.adapter(WebviewModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLYoutube -> {
                        moshi.adapter(YoutubeModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLSearch -> {
                        moshi.adapter(SearchModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLMyDownloads -> {
                        moshi.adapter(MyDownloadsItemConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLSpacer -> {
                        moshi.adapter(SpacerModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLBookmarks -> {
                        moshi.adapter(BookmarksModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLMobileEdition -> {
                        moshi.adapter(MobileEditionModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLAppSwitch -> {
                        moshi.adapter(AppSwitchModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    VLModuleTypes.VLDemo -> {
                        moshi.adapter(DemoModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                    // Unlike the other branches, this one keeps the whole raw map as the
                    // configuration and copies the original type string onto it.
                    VLModuleTypes.CustomModule -> {
                        val customConfig = CustomModuleConfiguration(data)
                        customConfig.type = data["type"] as String
                        customConfig
                    }
                    VLModuleTypes.VLSpecialPodcastModule -> {
                        moshi.adapter(SpecialPodcastModuleConfiguration::class.java).fromJsonValue(data)!!
                    }
                }
            }
        }
        // Reached when the value is not a JSON object or has no "type" key; for example, a JSON
        // array or {"id": 3} both produce a configuration with an empty map and no type set here.
        return CustomModuleConfiguration(emptyMap<String, Any>())
    }

    /*
    This function take a ModuleItemConfiguration subtype as input
    - receives an object and return a simple string
    */
    @ToJson
    fun toJson(moduleConfiguration: ModuleItemConfiguration): String {
        // Moshi writes the returned String as a single JSON string value, so a configuration is
        // emitted as its quoted toString() text, not as a JSON object.
        return moduleConfiguration.toString()
    }
}

package com.velrotor.reader.base.network.api

import com.squareup.moshi.Json
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.ArchiveSearchResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The content server: kiosk editions, their teasers and narrated articles, the archive teaser and archive search. */
interface ContentApi {

    @GET("kiosk/provisional/{customer}/{catalog}")
    suspend fun getProvisional(@Path("customer") customer: String, @Path("catalog") catalog: Int): ProvisionalKt

    /** Editions of the titles (comma separated) published on or before [date] (default: the newest), newest first. */
    @GET("kiosk/provisionals")
    suspend fun getProvisionals(
        @Query("titles") titles: String, @Query("date") date: String?, @Query("limit") limit: Int?
    ): ProvisionalKt

    /** Editions of the titles related to the editions with [payloads] (comma separated): by tags, on [dates]; at most [limit]. */
    @GET("kiosk/related")
    suspend fun getRelatedProvisionals(
        @Query("titles") titles: String, @Query("payloads") payloads: String, @Query("tags") tags: String,
        @Query("match_tags") matchTags: String, @Query("tags_combination_mode") combinationMode: String,
        @Query("limit") limit: Int, @Query("dates") dates: String
    ): ProvisionalKt

    @GET("kiosk/teasers/{customer}/{catalog}")
    suspend fun getTeasers(@Path("customer") customer: String, @Path("catalog") catalog: Int): List<Teaser>

    @GET("kiosk/narrated/{customer}/{catalog}")
    suspend fun getNarratedArticles(@Path("customer") customer: String, @Path("catalog") catalog: Int): List<NarratedArticleJson>

    @GET("archive/teaser")
    suspend fun getArchiveTeaser(
        @Query("platform") platform: String, @Query("titles") titles: String,
        @Query("years") years: String, @Query("deviation_days") deviationDays: String
    ): ArchiveTeaserJson

    @GET("archive/search")
    suspend fun searchArchive(
        @Query("titles") titles: String, @Query("query") query: String,
        @Query("offset") offset: Int, @Query("limit") limit: Int
    ): ArchiveSearchResult

    data class NarratedArticleJson(
        @Json(name = "id") val id: String,
        @Json(name = "url") val url: String,
        @Json(name = "media_id") val mediaId: String,
        @Json(name = "narrated_article_id") val narratedArticleId: Int?,
        @Json(name = "article_id") val articleId: String,
        @Json(name = "title") val title: String,
        @Json(name = "duration") val duration: Long
    )
}

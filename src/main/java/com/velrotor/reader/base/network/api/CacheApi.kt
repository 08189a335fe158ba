package com.velrotor.reader.base.network.api

import com.velrotor.reader.base.model.json.PodcastChannel
import retrofit2.http.GET
import retrofit2.http.Path

/** Files the content server publishes in its cache, such as the podcast channel feeds named in the configuration. */
interface CacheApi {

    @GET("{directory}/{file}")
    suspend fun getPodcastChannels(@Path("directory") directory: String, @Path("file") file: String): List<PodcastChannel>
}

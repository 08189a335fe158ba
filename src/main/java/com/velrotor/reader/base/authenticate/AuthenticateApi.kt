package com.velrotor.reader.base.authenticate

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/** The sign-in server: answers whether the user may open an edition (2xx) or not (401/403). */
interface AuthenticateApi {

    /** [url] is the filled R.string.url_authenticate template. */
    @GET
    suspend fun authenticate(@Url url: String): Response<ResponseBody>
}

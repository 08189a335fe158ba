package com.velrotor.reader.base.network

import android.webkit.URLUtil
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Replace
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response

/**
 * URLs of the app's servers: the shipped host (R.string.base_url) and the {BASE_URL} placeholder of URL templates
 * both point at the configured base URL, which the debug setting may move to another host.
 */
object URLHelper {

    private val SECRET_PARAMS = setOf("password", "token", "access_token", "refresh_token")

    @JvmStatic
    fun getBaseUrl(): String {
        val url = DebugPrefsUtil.getBaseUrl() ?: shippedBaseUrl()
        return if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    fun prepareUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val shipped = shippedBaseUrl()
        val routed = if (url.startsWith(shipped)) getBaseUrl() + url.substring(shipped.length) else url
        return routed.replace("{BASE_URL}", getBaseUrl())
    }

    @JvmStatic
    fun applyDefaults(template: Replace): Replace = Replace.of(prepareUrl(template.build()))

    @JvmStatic
    fun isValidUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url) && url!!.toHttpUrlOrNull() != null

    /** The URL with its credentials masked, for logs. */
    @JvmStatic
    fun getLoggableUrl(url: String): String {
        val parsed = url.toHttpUrlOrNull() ?: return url
        val builder = parsed.newBuilder()
        parsed.queryParameterNames.filter { it.lowercase() in SECRET_PARAMS }.forEach { builder.setQueryParameter(it, "***") }
        return builder.build().toString()
    }

    /** Fetches the URL; the caller closes the response. An error status throws [HttpException]. */
    @JvmStatic
    @Throws(IOException::class)
    fun request(url: String): Response {
        val response = OkHttpFactory.getClient().newCall(Request.Builder().url(prepareUrl(url)).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(response.code, "HTTP ${response.code} for ${getLoggableUrl(url)}")
        }
        return response
    }

    private fun shippedBaseUrl(): String = ContextHolder.instance.appResources.getString(R.string.base_url)
}

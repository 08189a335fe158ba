/*
 * Fetches the earliest and latest dates covered by a set of titles with one HTTP GET and returns
 * them as a pair of strings. The URL comes from a string resource template whose TITLES
 * placeholder is filled with the comma-joined, URI-encoded titles. Network and JSON errors are
 * logged and yield empty strings instead of being thrown.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class GetDatesFromTitles {

    companion object {

    }

    // Fetch the min and max dates of the given titles
    suspend fun getDates(listOfTitles: List<String>, appResources: AppResources) = withContext(Dispatchers.IO) {
        // For example, titles a and b become a,b, which Uri.encode sends as a%2Cb.
        val mTitles = listOfTitles.joinToString(",")
        val str = Replace.of(appResources.getString(R.string.V1))
        val url: String = URLHelper.applyDefaults(str).
        replace("TITLES", Uri.encode(mTitles)).
        build().toString()
        val client = OkHttpFactory.getClient()
        // Accepts a cached response up to an hour old, or up to an hour past its expiry, so
        // repeated lookups can skip the network.
        val builderCache = CacheControl.Builder()
        builderCache.maxAge(1, TimeUnit.HOURS)
        builderCache.maxStale(1, TimeUnit.HOURS)
        val request = Request.Builder()
                .cacheControl(builderCache.build())
                .url(url)
                .build()
        var response: Response? = null
        var minDate = ""
        var maxDate = ""
        var data = ""
        try {
            response = client.newCall(request).execute()
            // A non-2xx response becomes an IOException, so it takes the same logged, empty-result
            // path as a network error.
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            data = response.body!!.string()
            val jsonObject = JSONObject(data).getJSONObject("aggregates")
            // optString returns an empty string when the key is absent, so only a missing
            // aggregates object raises JSONException.
            minDate = jsonObject.optString("min_date")
            maxDate = jsonObject.optString("max_date")
            Logging.debug(this, "Min date is $minDate")
            Logging.debug(this, "Max date is $maxDate")
        } catch (e: IOException) {
            Logging.error(this, "IOException: " + e.message, e)
        } catch (e: JSONException) {
            Logging.error(this, "JSONException: " + e.message + " " + data, e)
        } finally {
            // Closes the response on every path, including exceptions not caught above.
            Utils.closeQuietly(response)
        }
        return@withContext Pair(minDate, maxDate)
    }
}

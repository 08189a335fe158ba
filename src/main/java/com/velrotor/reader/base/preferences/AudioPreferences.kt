/*
 * Saves the whole queue as one JSON string under "queue" and reads it back in the same order.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.model.AudioTrackingSource
import org.json.JSONArray
import org.json.JSONObject

/** Audio player state: the play queue, stored as a JSON array of {mediaId, source}. */
class AudioPreferences(context: Context) : Preferences(context, "audio_preferences") {

    fun getQueue(): List<Pair<String, AudioTrackingSource?>> {
        // If nothing is saved, the result is an empty list.
        val queue = JSONArray(getPreferences().getString("queue", null) ?: return emptyList())
        return (0 until queue.length()).map { index ->
            val entry = queue.getJSONObject(index)
            // An unknown or missing source becomes null instead of failing. A missing mediaId
            // makes getString throw JSONException.
            entry.getString("mediaId") to AudioTrackingSource.entries.firstOrNull { it.name == entry.optString("source") }
        }
    }

    fun setQueue(queue: List<Pair<String, AudioTrackingSource?>>) = getPreferences().edit()
        .putString("queue", JSONArray(queue.map { JSONObject(mapOf("mediaId" to it.first, "source" to it.second?.name)) }).toString()).apply()
}

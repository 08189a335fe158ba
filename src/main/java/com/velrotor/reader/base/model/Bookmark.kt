/*
 * Serializable bookmark of one page in a catalog, with a sync status that toJson and fromJson
 * carry through a JSON round trip.
 */
package com.velrotor.reader.base.model

import org.json.JSONObject
import java.io.Serializable

data class Bookmark(val customer: String, val catalogId: Int, val page: Int, val refId: String) : Serializable {

    enum class BookmarkStatus { NEW, DELETE, SYNCED }

    /**
     * Declared outside the constructor, so status is left out of equals, hashCode and copy; a
     * copy() starts at NEW.
     */
    var status: BookmarkStatus = BookmarkStatus.NEW

    @Throws(org.json.JSONException::class)
    fun toJson(): JSONObject = JSONObject()
        .put("customer", customer).put("catalog", catalogId).put("page", page).put("refid", refId).put("status", status.name)

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): Bookmark =
            Bookmark(json.getString("customer"), json.getInt("catalog"), json.getInt("page"), json.getString("refid")).apply {
                // A missing status reads as SYNCED, not NEW; an unknown name makes valueOf throw
                // IllegalArgumentException.
                status = BookmarkStatus.valueOf(json.optString("status", BookmarkStatus.SYNCED.name))
            }
    }
}

/*
 * One video from the Dailymotion response. Every field is nullable and defaults to null, so absent
 * JSON fields stay null.
 */
package at.apa.pdfwlclient.derstandard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyMotionItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerializedName("description")
    val description: String? = null
)

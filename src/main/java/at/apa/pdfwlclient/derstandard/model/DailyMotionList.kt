/*
 * Top-level video response, whose list stays null when the JSON has no list.
 */
package at.apa.pdfwlclient.derstandard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyMotionList (
    @SerializedName("list")
    val list: List<DailyMotionItem>? = null
)

/*
 * Retrofit definition of the single Dailymotion video-list request.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import androidx.annotation.Keep
import at.apa.pdfwlclient.derstandard.model.DailyMotionList
import retrofit2.http.GET

@Keep
interface DailyMotionService {
    /**
     * Requests the newest 25 videos of one owner, limited to the four fields DailyMotionItem maps.
     */
    @GET("videos?owners=xexample&sort=recent&limit=25&fields=id,title,thumbnail_url,description")
    suspend fun getDailyMotionList(): DailyMotionList
}

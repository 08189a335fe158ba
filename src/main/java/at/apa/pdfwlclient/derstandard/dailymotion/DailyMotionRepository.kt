package at.apa.pdfwlclient.derstandard.dailymotion

import androidx.annotation.Keep
import at.apa.pdfwlclient.derstandard.model.DailyMotionList
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DebugPrefsUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The channel's videos from the Dailymotion API; the base-URL setting, when set, moves the API to that host's `dailymotion/` path. */
@Keep
class DailyMotionRepository {

    /**
     * Only whether the debug setting is present matters; the host itself comes from URLHelper.
     * Retrofit needs a base URL that ends in "/".
     */
    private val dailyMotionService = Retrofit.Builder()
        .baseUrl(DebugPrefsUtil.getBaseUrl()?.let { URLHelper.getBaseUrl() + "dailymotion/" } ?: BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DailyMotionService::class.java)

    /**
     * Cold flow: each collection sends a new request, and any failure reaches the collector.
     */
    fun getDailyMotionItems(): Flow<DailyMotionList> = flow {
        emit(dailyMotionService.getDailyMotionList())
    }

    companion object {
        private const val BASE_URL = "https://api.dailymotion.com/"
    }
}

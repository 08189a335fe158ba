package at.apa.pdfwlclient.derstandard.dailymotion

import androidx.annotation.Keep
import at.apa.pdfwlclient.derstandard.model.DailyMotionList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Keep
class DailyMotionRepository {

    private val dailyMotionService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DailyMotionService::class.java)

    fun getDailyMotionItems(): Flow<DailyMotionList> = flow {
        emit(dailyMotionService.getDailyMotionList())
    }

    companion object {
        private const val BASE_URL = "https://api.dailymotion.com/"
    }
}

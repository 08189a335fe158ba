/*
 * Loads video lists in the given lifecycle scope and exposes them as LiveData. Each
 * getDailyMotionVideos call starts a new coroutine with a fresh repository and posts every emitted
 * list. postValue may be called off the main thread, and only the latest pending value reaches
 * observers.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import at.apa.pdfwlclient.derstandard.model.DailyMotionList

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@Keep
class DailyMotionCardItemViewModel (scope: LifecycleCoroutineScope){
    private val _dailyMotionItems = MutableLiveData<DailyMotionList?>()
    val dailyMotionItems: LiveData<DailyMotionList?>
        get() = _dailyMotionItems

    private val lfscope = scope

    fun getDailyMotionVideos(){
        lfscope.launch {
            getDailyMotionItems()
        }
    }

    private suspend fun getDailyMotionItems() {
        val repository = DailyMotionRepository()
        repository.getDailyMotionItems()
            .collect { items ->
                _dailyMotionItems.postValue(items)
            }
    }
}

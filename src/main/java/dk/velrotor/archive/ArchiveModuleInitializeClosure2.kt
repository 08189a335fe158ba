/*
 * Runs as a coroutine body that loads the date pair for the module's titles, stores its first
 * value as selectedDateText and its second as lastDateText, then posts both to the start and end
 * LiveData.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.repository.GetDatesFromTitles

import kotlinx.coroutines.CoroutineScope

internal class ArchiveModuleInitializeClosure2(
    private val module: ArchiveModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(
            module.titlesToSearch,
            ContextHolder.instance.appResources
        )
        module.selectedDateText = module.latestAndEarliestDatesToSearch.first
        module.lastDateText = module.latestAndEarliestDatesToSearch.second
        // postValue lets this run off the main thread; observers get the values later on the main
        // thread.
        module.startDateLiveData.postValue(module.selectedDateText)
        module.endDateLiveData.postValue(module.lastDateText)
    }
}

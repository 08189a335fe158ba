package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.repository.GetDatesFromTitles

import kotlinx.coroutines.CoroutineScope

internal class ArchiveModuleInitializeClosure2(
    private val module: ArchiveModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(
            module.titles,
            ContextHolder.instance.appResources
        )
        module.latestDate = module.latestAndEarliestDatesToSearch.first
        module.earliestDate = module.latestAndEarliestDatesToSearch.second
        module.latestDateData.m(module.latestDate)
        module.earliestDateData.m(module.earliestDate)
    }
}

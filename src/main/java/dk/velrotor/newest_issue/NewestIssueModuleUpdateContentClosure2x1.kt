/*
 * Coroutine body that queries the kiosk repository with the module's current item and
 * configuration, stores the related page, then activates the module and ends its refresh.
 */
package dk.velrotor.newest_issue

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the provisional content for [module], stores it and refreshes the module afterwards.
 */
internal class NewestIssueModuleUpdateContentClosure2x1(
    private val module: NewestIssueModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val target = module
        // Throws before any state changes if catalogIds is null. If the query throws, activate and
        // stopRefreshing are skipped.
        target.relatedPage = target.kioskRepository.getRelatedProvisionals(
            module.catalogIds!!,
            arrayOf(module.provisionalItem.payload),
            module.moduleConfiguration.tags,
            module.moduleConfiguration.matchTags,
            module.moduleConfiguration.tagsCombinationMode,
            module.moduleConfiguration.limit,
            module.moduleConfiguration.dates
        )
        module.activate()
        module.stopRefreshing()
    }
}

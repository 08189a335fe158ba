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
        target.provisional = target.kioskRepository.getProvisional(
            module.catalogIds!!,
            arrayOf(module.moduleData.payload),
            module.appSettings.customer,
            module.appSettings.appVersion,
            module.appSettings.platform,
            module.appSettings.apiVersion,
            module.appSettings.language
        )
        module.updateView()
        module.onContentUpdated()
    }
}

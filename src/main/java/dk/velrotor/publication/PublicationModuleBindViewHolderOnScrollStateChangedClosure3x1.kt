/*
 * Suspend lambda that brackets a content update of a PublicationModule between beginLoading and
 * finishLoading. The update starts one page beyond the module's current load offset.
 */
package dk.velrotor.publication

import kotlinx.coroutines.CoroutineScope

internal class PublicationModuleBindViewHolderOnScrollStateChangedClosure3x1(
    private val module: PublicationModule
) : suspend (CoroutineScope) -> Unit {

    // Reloads the module's items starting at the current scroll position.
    override suspend fun invoke(scope: CoroutineScope) {
        module.beginLoading()
        // With loadOffset 20 and a configured limit of 10, the update starts at 30.
        val scrollPosition = module.loadOffset + module.moduleConfiguration.limit
        module.updateContent(scrollPosition, "")
        module.finishLoading()
    }
}

/*
 * Failure callback for loading the demo title that logs an error naming the module's simpleName
 * through the given scope.
 */
package dk.velrotor.demo

import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CoroutineScope

internal class DemoModuleGetDemoPublicationClosure1x2(
    private val scope: CoroutineScope,
    private val demoModule: DemoModule
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logging.error(
            scope,
            "${demoModule.simpleName} failed to load demo title"
        )
    }
}

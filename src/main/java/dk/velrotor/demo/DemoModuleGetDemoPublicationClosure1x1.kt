/*
 * Handles a loaded provisional result for a demo module: it stores the first item on the module
 * and, if there is one, launches the next step on the main dispatcher with the holder's views and
 * the banner flag.
 */
package dk.velrotor.demo

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrotor.reader.base.model.ProvisionalKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class DemoModuleGetDemoPublicationClosure1x1(
    private val demoModule: DemoModule,
    private val context: Context,
    private val holder: DemoViewHolder,
    private val demoModuleContainer: ConstraintLayout,
    private val demoParentContainer: ConstraintLayout,
    private val showBanner: Boolean
) : (ProvisionalKt) -> Unit {
    override fun invoke(provisional: ProvisionalKt) {
        // Only the first provisional item is kept; an empty list sets demoItem to null, which
        // skips the coroutine below.
        demoModule.demoItem = provisional.provisionalItems.firstOrNull()
        if (demoModule.demoItem != null) {
            CoroutineScope(Dispatchers.Main).launch(
                block = DemoModuleGetDemoPublicationClosure1x1x1(
                    context = context,
                    module = demoModule,
                    holder = holder,
                    demoModuleContainer = demoModuleContainer,
                    demoParentContainer = demoParentContainer,
                    showBanner = showBanner
                )
            )
        }
        // Runs on every call, even when nothing was found, and does not wait for the launched
        // block to finish.
        demoModule.notifyContainer()
    }
}

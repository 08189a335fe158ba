/*
 * When the auto_delete_enabled resource is true, starts AutoDelete on a new plain thread and
 * returns without waiting for it; otherwise does nothing.
 */
package dk.velrotor.news_modules.ui.settings.group

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.AutoDelete
import kotlinx.coroutines.CoroutineScope

internal class StorageSettingsSetupAutoDeleteClosure1x2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ContextHolder.instance.appResources.getBoolean(R.bool.auto_delete_enabled)){
            Thread(AutoDelete()).start()
        }
    }
}

/*
 * Suspend function object that shows a short toast with the no_network_available string, taking
 * context and resources from ContextHolder.
 */
package com.velrotor.reader.base.modules.managers

import android.widget.Toast
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import kotlinx.coroutines.CoroutineScope

internal class OpenCatalogHelperShowNoNetworkAvailableClosure2 : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; Toast.makeText needs a thread with a Looper, so this should run on the
     * main thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(ContextHolder.instance.context, ContextHolder.instance.appResources.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show()
    }
}

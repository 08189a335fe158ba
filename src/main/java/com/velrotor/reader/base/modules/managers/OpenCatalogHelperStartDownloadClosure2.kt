/*
 * Suspend function object that shows a short toast reading "Download failed"; the scope argument
 * is unused.
 */
package com.velrotor.reader.base.modules.managers

import android.widget.Toast
import com.velrotor.reader.base.ContextHolder
import kotlinx.coroutines.CoroutineScope

internal class OpenCatalogHelperStartDownloadClosure2 : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The text is a literal rather than a string resource, so it is not localized.
        Toast.makeText(ContextHolder.instance.context, "Download failed", Toast.LENGTH_SHORT).show()
    }
}

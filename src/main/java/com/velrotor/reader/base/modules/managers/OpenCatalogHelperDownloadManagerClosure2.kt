/*
 * Zero-argument function object that constructs a new DownloadManager on every invocation.
 */
package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.network.DownloadManager

internal object OpenCatalogHelperDownloadManagerClosure2 : () -> DownloadManager {

    override fun invoke() : DownloadManager {
        return DownloadManager()
    }
}

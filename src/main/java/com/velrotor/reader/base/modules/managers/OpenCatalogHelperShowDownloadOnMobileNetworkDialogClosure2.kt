/*
 * Suspend function object that captures one download request and, when invoked, forwards it to
 * OpenCatalogHelper.startDownload.
 */
package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import kotlinx.coroutines.CoroutineScope

internal class OpenCatalogHelperShowDownloadOnMobileNetworkDialogClosure2(
    private val helper: OpenCatalogHelper,
    private val provisional: ProvisionalKt.ProvisionalItem,
    private val page: Int,
    private val articleRefID: String?,
    private val searchResultSet: SearchResultSet?,
    private val publicationTrackingSource: PublicationTrackingSource
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is ignored; the captured page, optional article reference, optional
     * search results and tracking source are passed through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        helper.startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
    }
}

/*
 * Runs the article teaser tap as a coroutine. It clears the module's state, opens or downloads the
 * holder's provisional item, then finishes the selection. The !! operators throw if the item or
 * dialog helper is null.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.tracking.PublicationTrackingSource
import kotlinx.coroutines.CoroutineScope

internal class ArticleTeaserModuleBindViewHolderClosure2x1(
    private val module: ArticleTeaserModule,
    private val holder: ArticleTeaserModuleViewHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.clearState()
        module.openCatalogHelper.openProvisionalOrDownload(
            PublicationTrackingSource.ArticleTeaser,
            holder.getProvisionalItem()!!,
            module.dialogHelper!!,
            0,
            "startArticleActivity"
        )
        module.finishSelection()
    }
}

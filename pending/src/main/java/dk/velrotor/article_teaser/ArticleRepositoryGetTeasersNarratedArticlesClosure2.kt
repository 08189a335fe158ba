/*
 * Wraps a customer and catalog as a suspending function value that takes a coroutine scope and is
 * typed to produce a result holding a list of narrated articles; the repository argument is never
 * stored.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.model.NarratedArticle
import kotlinx.coroutines.CoroutineScope
import result.DataResult

internal class ArticleRepositoryGetTeasersNarratedArticlesClosure2(
    repository: ArticleRepository?,
    private val customer: String,
    private val catalog: Int
) : suspend (CoroutineScope) -> DataResult<List<NarratedArticle>> {

    override suspend fun invoke(scope: CoroutineScope): DataResult<List<NarratedArticle>> {
        // always fails; no narrated articles are loaded here
        throw NullPointerException()
    }
}

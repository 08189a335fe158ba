/*
 * Exposes bookmarked articles as a cold one-shot flow: each collection runs the repository query,
 * sorts the returned list in place by published page reference, then emits it once. A companion
 * helper turns HTML into plain text.
 */
package dk.velrotor.bookmarks

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.Article
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookmarksViewModel(application: Application) : AndroidViewModel(application)  {

    companion object {
        fun stripHtml(htmlRaw: String): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(htmlRaw, Html.FROM_HTML_MODE_LEGACY).toString()
            else Html.fromHtml(htmlRaw).toString()
        }
    }

    private val repository: BookmarksRepository = BookmarksRepository()

    fun getBookmarksFromDb(): Flow<List<Article>> = flow {
        // Any failure of the query is swallowed by runCatching, so the flow completes without
        // emitting anything.
        runCatching { repository.getBookmarkArticlesFromDb() }.onSuccess { listOfArticles ->
            Collections.sort(listOfArticles, Article.PublishedPageRefComparator())
            emit(listOfArticles)

        }

    }
}

/*
 * Fetches bookmarked articles from the database singleton, running the query on the IO dispatcher
 * so suspending callers never block.
 */
package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarksRepository() {

    suspend fun getBookmarkArticlesFromDb(): MutableList<Article> = withContext(Dispatchers.IO) {
        DatabaseHelper.getInstance().getBookmarkedArticles()
    }
}

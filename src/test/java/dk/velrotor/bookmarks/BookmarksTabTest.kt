/*
 * Downloads an edition, bookmarks two of its articles, and shows them through the bookmarks
 * adapter in a bare activity. It checks the order of the bookmarks, what tapping a card opens, and
 * how deletion behaves. A deleted row disappears at once, but the stored bookmark is removed only
 * after the undo snackbar times out; tapping undo restores the row and keeps the stored bookmark.
 * The main looper is idled by hand between steps, because the adapter and the snackbar post their
 * work to it.
 */
package dk.velrotor.bookmarks

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.modules.awaitMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class BookmarksTabTest : StandInTest() {

    @Test
    fun bookmarkedArticlesShowOpenAndAreDeletedOnlyWhenTheUndoTimesOut() {
        val app = RuntimeEnvironment.getApplication()
        server.subscribed = true
        // The edition must be downloaded before its articles exist in the database to be
        // bookmarked.
        assertTrue(DownloadManager().downloadProvisional(runBlocking { contentApi.getProvisional("velrotor", 1006) }.provisionalItems.single(), false, true))
        assertEquals(200, awaitDownload("velrotor", 1006))
        val db = DatabaseHelper.getInstance()
        val articles = db.getArticles(db.getCatalog("velrotor", 1006)!!, null)
        articles.take(2).forEach { BookmarkSyncer.updateBookmark(it, false) }
        // Takes the first value the view model's flow emits, which lists the bookmarks in the
        // order they were made.
        val bookmarked = runBlocking { BookmarksViewModel(app).getBookmarksFromDb().first() }
        assertEquals(articles.take(2).map { it.refID }, bookmarked.map { it.refID })

        // The theme is set before setup, so views and the snackbar inflate with the app's style
        // attributes.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        val navigator = Navigator(app)
        val adapter = BookmarksItemsAdapter(object : BookmarksItemsAdapter.BookmarkInterface {
            override fun scrollToPosition(position: Int) = Unit
            override fun setNoBookmarksVisible(visible: Boolean) = Unit
            // Only opening an article is routed to the navigator; scrolling and the empty state
            // are not used here.
            override fun openArticle(article: Article, bookmarkedArticles: List<Article>) = navigator.navigateToArticle(article, bookmarkedArticles)
        })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setArticles(bookmarked.toMutableList())
        // Runs the adapter's posted list update so the rows exist before they are laid out.
        shadowOf(Looper.getMainLooper()).idle()
        fun holder(position: Int): BookmarksItemsAdapter.ItemViewHolder {
            // A tall exact size makes every row lay out, so a holder exists for each position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 10_000)
            return list.findViewHolderForAdapterPosition(position) as BookmarksItemsAdapter.ItemViewHolder
        }

        holder(1).cardView!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(bookmarked[1].refID, opened.getStringExtra("extra_article_ref"))
        // The article screen receives the whole bookmarked list as well as the tapped article.
        assertEquals(bookmarked, opened.getSerializableExtra("extra_articles"))

        holder(0).deleteButton.performClick()
        // The row is removed from the adapter straight away, before the undo timeout has passed.
        assertEquals(1, adapter.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        // Undo puts the row back, and the stored bookmark was never deleted.
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(2, adapter.itemCount)
        assertNotNull(db.getBookmark("velrotor", 1006, bookmarked[0].page, bookmarked[0].refID))

        shadowOf(Looper.getMainLooper()).idle()
        holder(0).deleteButton.performClick()
        // Moving the clock on by five seconds lets the undo timeout pass, so this time the
        // deletion goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        awaitMain { db.getBookmark("velrotor", 1006, bookmarked[0].page, bookmarked[0].refID) == null }
        assertNull(db.getBookmark("velrotor", 1006, bookmarked[0].page, bookmarked[0].refID))
        // Only the deleted bookmark is gone; the other stays in the database.
        assertNotNull(db.getBookmark("velrotor", 1006, bookmarked[1].page, bookmarked[1].refID))
    }
}

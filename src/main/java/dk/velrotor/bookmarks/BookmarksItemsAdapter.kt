/*
 * Binds bookmarked articles to cards and lets the user remove them with a timed undo. A delete
 * moves the article from articles onto the removedArticles stack, together with its index. Undo
 * pops the last entry and reinserts it. A snackbar timeout, or executeDeletion called by the host,
 * sends every pending entry to BookmarkSyncer on the IO dispatcher. The host receives scroll,
 * empty-state and open-article requests through BookmarkInterface.
 */
package dk.velrotor.bookmarks

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksItemsAdapter(private val bookmarkInterface: BookmarkInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var articles: MutableList<Article> = ArrayList()
    /**
     * Stack of (original index, article) pairs removed from the list but not yet synced, newest
     * last.
     */
    private val removedArticles: MutableList<Pair<Int, Article>> = ArrayList()

    interface BookmarkInterface {
        fun scrollToPosition(position: Int)
        fun setNoBookmarksVisible(visible: Boolean)
        fun openArticle(article: Article, bookmarkedArticles: List<Article>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v1 =
            LayoutInflater.from(parent.context).inflate(BookmarksIdsSecondary.second, parent, false)
        return ItemViewHolder(v1)
    }

    private fun loadThumbnail(article: Article): Drawable? {
        var bitmap: Image? = null
        // Uses the first image of images, then secondaryImages, then fallbackImages, whichever is
        // found first.
        if (article.images != null && article.images.size > 0)
            bitmap = article.images[0]
        if (bitmap == null) {
            if (article.secondaryImages != null && article.secondaryImages.size > 0)
                bitmap = article.secondaryImages[0]
            if (bitmap == null) {
                if (article.fallbackImages != null && article.fallbackImages.size > 0)
                    bitmap = article.fallbackImages[0]
            }
        }
        var imagePath = ""
        bitmap?.let {
            imagePath = it.getUrl(false)
            // Prefer the locally stored copy over the remote url
            val fullPath = Storage.getInstance().getFile(it.getLocalPath(imagePath))
            if (fullPath.exists()) {
                imagePath = fullPath.absolutePath
            }
        }
        // Loads synchronously on the calling thread, which is the binding thread.
        return Drawable.createFromPath(imagePath)
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun getItemId(position: Int): Long {
        return articles[position].id
    }

    private fun removeArticle(holder: RecyclerView.ViewHolder) {

        // A holder being removed or relaid out has no position, so a fast second tap is ignored.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val id = articles[holder.adapterPosition]
        // Resolves the index again by equality, so with duplicate articles the first equal entry
        // is the one removed.
        val index = articles.indexOf(id)
        val article = articles.removeAt(index)
        // The index is recorded so undo can put the article back where it was.
        removedArticles.add(Pair(index, article))
        notifyItemRemoved(index)

        val snack = Snackbar.make(
            holder.itemView,
            ContextHolder.instance.appResources.getQuantityString(BookmarksPlurals.articleRemoved, 1),
            Snackbar.LENGTH_LONG
        )
        snack.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                // The removal is only committed once the undo snackbar times out
                if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT) {
                    executeDeletion()
                }
            }

            override fun onShown(transientBottomBar: Snackbar) {
                super.onShown(transientBottomBar)
            }
        })
            .setTextColor(ContextHolder.instance.appResources.getColor(BookmarksIdsPrimary.second))
            .setActionTextColor(ContextHolder.instance.appResources.getColor(BookmarksIdsPrimary.second))
            .setBackgroundTint(ContextHolder.instance.appResources.getColor(BookmarksIdsPrimary.first))
            .setAction(BookmarksStrings.undo) {
                restoreArticle()
            }
            .show()


        // Toggled on every removal, so the host's empty message appears as soon as the last card
        // is deleted.
        if (articles.isEmpty())
            bookmarkInterface.setNoBookmarksVisible(true)
        else
            bookmarkInterface.setNoBookmarksVisible(false)

    }

    private fun restoreArticle(): Int {
        val pos = removedArticles.size
        if (pos > 0) {
            // Undo is last in, first out. For example, removing index 3 and then index 1 leaves
            // [(3,a),(1,b)], and one undo puts b back at 1.
            val pair = removedArticles.removeAt(pos - 1)
            // Clamps to the end of the list if it has shrunk, for example an entry saved at 5 in a
            // 3-item list goes to 3.
            val index = if (pair.first <= articles.size) pair.first else articles.size
            articles.add(index, pair.second)
            notifyItemInserted(index)
            bookmarkInterface.scrollToPosition(index)
            bookmarkInterface.setNoBookmarksVisible(articles.isEmpty())
            return index
        }
        // -1 means there was nothing to restore.
        return -1
    }

    fun executeDeletion() {
        if (removedArticles.size > 0) {
            // Copies and clears the stack before launching, so the coroutine works on a fixed
            // snapshot and later removals or undos do not touch it.
            val pending = ArrayList(removedArticles)
            removedArticles.clear()
            // A new scope not tied to any lifecycle, so the sync continues after the fragment is
            // gone.
            CoroutineScope(Dispatchers.IO).launch {
                for (i in 0 until pending.size) {
                    BookmarkSyncer.updateBookmark(pending[i].second, true)
                }
            }
        }
    }

    fun setArticles(list: MutableList<Article>) {
        // Keeps the caller's list itself rather than a copy, and rebinds every row. Pending
        // removal indices still refer to the previous list.
        this.articles = list
        notifyDataSetChanged()
    }

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView? = view.findViewById(BookmarksViewIds.cardView)
        val imageView: ImageView? = view.findViewById(BookmarksViewIds.imageView)
        val titleView: TextView? = view.findViewById(BookmarksViewIds.titleText)
        val subtitleView: TextView? = view.findViewById(BookmarksViewIds.subtitleText)
        val contentView: TextView? = view.findViewById(BookmarksViewIds.contentText)
        val authorView: TextView? = view.findViewById(BookmarksViewIds.authorText)
        /**
         * Unlike the other views this one is non-null, so the item layout must contain it,
         * otherwise constructing the holder throws.
         */
        val deleteButton: ImageButton = view.findViewById(BookmarksViewIds.deleteButton)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val article = articles[position]

        if (holder is ItemViewHolder) {
            val img = loadThumbnail(article)
            holder.titleView?.text = article.title
            holder.subtitleView?.text = article.subtitle
            holder.contentView?.text = BookmarksViewModel.stripHtml(article.content)
            holder.authorView?.text = article.catalog.title
            holder.imageView?.setImageDrawable(img)
            holder.cardView?.setOnClickListener {
                // Passes the live list, so the host sees the items as they are when the card is
                // clicked.
                bookmarkInterface.openArticle(article, articles)
            }
            holder.deleteButton.setOnClickListener {
                // Passes the holder rather than position, so the index is resolved at click time
                // after earlier removals.
                removeArticle(holder)
            }
        }
    }
}

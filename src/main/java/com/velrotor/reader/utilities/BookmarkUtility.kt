package com.velrotor.reader.utilities

import android.widget.Toast
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import dk.velrotor.bookmarks.BookmarkSyncer

/** Bookmarks an article, or takes its bookmark away: stored in the database and synced with the user's bookmarks. */
object BookmarkUtility {

    /** Returns whether [article] is bookmarked now; [showToast] tells the user so. */
    @JvmStatic
    fun toggleBookmark(article: Article?, showToast: Boolean): Boolean {
        article ?: return false
        val bookmarked = BookmarkSyncer.updateBookmark(article, true)
        if (showToast) {
            val context = ContextHolder.instance.context
            Toast.makeText(context, if (bookmarked) R.string.reading_bookmark_added else R.string.reading_bookmark_removed, Toast.LENGTH_SHORT).show()
        }
        return bookmarked
    }
}

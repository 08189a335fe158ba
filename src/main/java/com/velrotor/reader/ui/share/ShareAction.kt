/*
 * Shares an article through the system chooser. share shows the progress bar and builds the link
 * on a background thread. Back on the UI thread it hides the bar, opens the chooser with the title
 * as subject and the title plus link as text, and records a share with an unknown target.
 * shareLink first requests a token, then fills the share URL template with host, customer,
 * catalog, article reference, external id and token.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Replace
import java.io.IOException
import java.util.concurrent.Executors

/** Shares an article's title and link through the system's share sheet (instead of the app's own chooser); [progressBar] shows while the link is made. */
class ShareAction {

    fun share(activity: Activity, article: Article, progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
        // The token request is network I/O, so it runs off the main thread. The single-thread
        // executor is shared by all instances and runs shares one at a time, in the order they
        // were asked for.
        executor.execute {
            val link = shareLink(article)
            // Views and startActivity must be used on the UI thread.
            activity.runOnUiThread {
                progressBar.visibility = View.GONE
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, article.title)
                    .putExtra(Intent.EXTRA_TEXT, article.title + "\n" + link)
                activity.startActivity(Intent.createChooser(send, ContextHolder.instance.appResources.getString(R.string.share_dialog_title)))
                TrackingUtilities.trackShare(article.catalog, article, null, AbstractTracker.Type.Article, AbstractTracker.SharingTarget.Unknown)
            }
        }
    }

    /** The article's share URL with a token from the token endpoint (empty token if it can't be fetched). */
    private fun shareLink(article: Article): String {
        val res = ContextHolder.instance.appResources
        val tokenUrl = URLHelper.applyDefaults(Replace.of(res.getString(R.string.article_token_url)))
            .replace("CUSTOMER", article.customer).replace("ARTICLE_REF", article.refID).build()
        val token = try {
            // use closes the response once its body has been read.
            URLHelper.request(tokenUrl).use { it.body!!.string() }
        } catch (e: IOException) {
            L.warn("ShareAction", res.getFormattedString(R.string.could_not_fetch_url, tokenUrl))
            ""
        }
        return URLHelper.applyDefaults(Replace.of(res.getString(R.string.article_share_url))).replace("HOSTNAME", res.getString(R.string.share_hostname))
            .replace("CUSTOMER", article.customer).replaceNumber("CATALOG", article.catalogId).replace("ARTICLE_REF", article.refID)
            .replace("EXTERNAL_ID", article.externalId).replace("TOKEN", token).build()
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}

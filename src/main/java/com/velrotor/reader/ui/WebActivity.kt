/*
 * Shows a web page full screen in a WebView with JavaScript on, under the title from its intent.
 * Callers build the intent with createIntent, or start the screen with startWebActivity or start.
 * Only startWebActivity sets whether tapped links stay in the WebView. Without that extra, tapped
 * links go to another app through ACTION_VIEW.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** The in-app browser: a web page under its title; links open in it when [EXTRA_HANDLES_LINKS] is set, otherwise in the browser. */
class WebActivity : Hilt_WebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val handlesLinks = intent.getBooleanExtra(EXTRA_HANDLES_LINKS, false)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning false lets the WebView load the link itself.
                if (handlesLinks) return false
                // Hands the link to whichever app handles ACTION_VIEW, and returning true stops
                // the WebView from loading it.
                startActivity(Intent(Intent.ACTION_VIEW, request.url))
                return true
            }
        }
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    companion object {
        const val EXTRA_URL = "com.velrotor.reader.url"
        const val EXTRA_TITLE = "com.velrotor.reader.title"
        const val EXTRA_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links"

        @JvmStatic
        fun createIntent(context: Context, url: String, title: String): Intent =
            Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)

        /** Opens [url] under [title] from [activity]; with [handlesLinks] its links open in the app too. */
        @JvmStatic
        fun startWebActivity(handlesLinks: Boolean, activity: Activity?, url: String, title: String) {
            // With a null activity nothing starts.
            activity?.startActivity(createIntent(activity, url, title).putExtra(EXTRA_HANDLES_LINKS, handlesLinks))
        }

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = createIntent(context, url, "")
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

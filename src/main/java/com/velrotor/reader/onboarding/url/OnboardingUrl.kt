/*
 * Shows a remote onboarding page in a WebView and decides what happens when a link on it is
 * tapped. onCreate binds the views, shows or hides the close button from a resource flag, then
 * calls initWebView, which loads the onboarding URL with a progress bar showing. When the first
 * page finishes, the WebView client is replaced by one that sends every link to handleUrlLoading.
 * That method ends onboarding, opens the link in WebActivity, or opens it in an external browser.
 * Both ways of ending onboarding call OnBoardingUtil.initPrefs before starting the main activity
 * and finishing.
 */
package com.velrotor.reader.onboarding.url

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnboardingUrl : Hilt_OnboardingUrl() {

    private lateinit var webView: WebView
    private lateinit var closeButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var errorMessage: TextView

    /**
     * The new-task flag lets this start from a context that is not an activity; with no matching
     * app it throws ActivityNotFoundException, which handleUrlLoading catches.
     */
    private fun openInExternalBrowser(url: String, context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
    }

    /**
     * Opens the link in the app's own WebActivity with an empty title and an extra telling it to
     * handle links itself.
     */
    private fun openInWebActivity(url: String, context: Context) {
        context.startActivity(
            WebActivity.createIntent(context, url, "").apply {
                putExtra("com.velrotor.reader.title", "")
                putExtra("com.velrotor.reader.web_view_handles_links", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
    }

    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        progressBar.visibility = View.VISIBLE
        // The spinner shown just above stays visible until onPageFinished or onReceivedError below
        // hides it.
        webView.loadUrl(appResources.getString(R.string.onboarding_url))
        webView.webViewClient = WebViewClientCompat()
        // This client only covers the first load, so links tapped before it finishes use the
        // WebView's default handling.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                webView.visibility = View.VISIBLE
                // Replacing the client here routes links through handleUrlLoading only after the
                // first page finishes; this client has no onPageFinished, so the spinner code runs
                // just once.
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return handleUrlLoading(url, appResources.getBoolean(R.bool.onboarding_open_links_internally))
                    }
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                // Hides the spinner and shows the load-error text instead of revealing the page.
                progressBar.visibility = View.GONE
                errorMessage.visibility = View.VISIBLE
                errorMessage.text = appResources.getString(R.string.onboarding_load_error)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    /**
     * Runs the same completion steps as a "close" link in handleUrlLoading: mark onboarding as
     * done, open the main activity, then finish.
     */
    private fun onCloseClicked(view: View) {
        OnBoardingUtil.initPrefs(appResources)
        ActivityUtility.startMainActivity(this@OnboardingUrl)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_url)

        webView = findViewById(R.id.onboardingWebView)
        closeButton = findViewById(R.id.closeOnBoarding)
        progressBar = findViewById(R.id.progressBar)
        errorMessage = findViewById(R.id.errorMessage)

        // The listener is only attached when the button is shown.
        val buttonClose = appResources.getBoolean(R.bool.onboarding_show_close_button)
        if (buttonClose) {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { view -> onCloseClicked(view) }
        } else {
            closeButton.visibility = View.GONE
        }

        initWebView()
    }

    /**
     * Returns true in every branch, so the WebView never navigates away on its own. The prefix
     * filter runs first, then the "close" test, then the choice between opening in the app and
     * opening externally.
     */
    fun handleUrlLoading(url: String, shouldStayOnThisWebView: Boolean): Boolean {
        val activity = ContextHolder.instance.context
        val urlPrefix: String = ContextHolder.instance.appResources.getString(R.string.onboarding_url_prefix)

        // Links outside the configured prefix are swallowed
        if (urlPrefix.isNotEmpty() && !url.contains(urlPrefix)) {
            return true
        }
        try {
            when {
                // A URL with "close" anywhere in it, even in a query, ends onboarding whatever the
                // open-internally flag says.
                url.contains("close") -> {
                    OnBoardingUtil.initPrefs(appResources)
                    ActivityUtility.startMainActivity(this@OnboardingUrl)
                    finish()
                }
                shouldStayOnThisWebView -> {
                    openInWebActivity(url, activity)
                }
                else -> {
                    openInExternalBrowser(url, activity)
                }
            }
        } catch (ex: ActivityNotFoundException) {
            // A missing handler only produces a short toast and a log entry; the onboarding page
            // stays loaded.
            val noFileHandlerMessage = activity.getString(R.string.error)

            Toast.makeText(activity, noFileHandlerMessage, Toast.LENGTH_SHORT).show()
            L.i("Error at Webview module", ex.message, ex)
        }
        return true
    }

    companion object {
        private val TAG: String = OnboardingUrl::class.java.simpleName
    }
}

/*
 * Coroutine body that turns forced dark rendering of the article web view on or off, running on
 * the main thread.
 */
package com.velrotor.reader

import android.os.Build
import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArticleContentActivitySetDarkmodeClosure(
    private val darkmodeActivated: Boolean,
    private val activity: ArticleContentActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            try {
                val forceMode = if (darkmodeActivated) {
                    WebSettings.FORCE_DARK_ON
                } else {
                    WebSettings.FORCE_DARK_OFF
                }
                // From Android Q the platform setter is used; older versions go through androidx
                // WebSettingsCompat only if the installed WebView reports FORCE_DARK support,
                // otherwise nothing changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.webView?.settings?.forceDark = forceMode
                } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    // A null webView raises NullPointerException here, which the catch below logs.
                    WebSettingsCompat.setForceDark(activity.webView!!.settings, forceMode)
                }
            } catch (e: Exception) {
                // Failures are only logged, so the dark mode setting stays as it was.
                L.e("Article view", "Article view - setDarkmode - Exception: ${e.message}")
            }
        }
    }
}

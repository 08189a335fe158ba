/*
 * Coroutine body that sends a playback payload to the article web view, switching to the main
 * dispatcher first because WebView calls belong on the UI thread.
 */
package com.velrotor.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArticleContentActivityOnCreateAudioPlayerStatusListenerIsPlayingNowClosure1x1(
    private val activity: ArticleContentActivity,
    private val playData: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            activity.sendToWebView(playData)
        }
    }
}

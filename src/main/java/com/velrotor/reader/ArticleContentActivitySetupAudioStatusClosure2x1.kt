/*
 * Coroutine body that passes a fixed play payload to the article activity's sendToWebView on the
 * caller's dispatcher.
 */
package com.velrotor.reader

import kotlinx.coroutines.CoroutineScope

internal class ArticleContentActivitySetupAudioStatusClosure2x1(
    private val activity: ArticleContentActivity,
    private val playData: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sendToWebView(playData)
    }
}

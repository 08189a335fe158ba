/*
 * Coroutine body that sends playlist data held in a shared AtomicReference to the web view,
 * reading it when it runs rather than when created.
 */
package com.velrotor.reader

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class ArticleContentActivitySetupAudioStatusClosure1x1(
    private val activity: ArticleContentActivity,
    private val playlistData: AtomicReference<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If nothing has been stored in the reference yet, this throws
        // UninitializedPropertyAccessException.
        activity.sendToWebView(
            playlistData.get()
                ?: throw UninitializedPropertyAccessException("lateinit property playlistData has not been initialized")
        )
    }
}

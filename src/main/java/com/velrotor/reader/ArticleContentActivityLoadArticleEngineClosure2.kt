/*
 * WebChromeClient that logs every JavaScript console message from the article page with its line
 * and source, then returns the default handling result.
 */
package com.velrotor.reader

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.velrotor.reader.base.utils.L

class ArticleContentActivityLoadArticleEngineClosure2 : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        L.d("Article view", "Article view - consoleMessage ${consoleMessage.message()} (line ${consoleMessage.lineNumber()}) of ${consoleMessage.sourceId()}")
        return super.onConsoleMessage(consoleMessage)
    }
}

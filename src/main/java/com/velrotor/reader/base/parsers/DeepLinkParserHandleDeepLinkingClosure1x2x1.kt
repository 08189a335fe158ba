/*
 * Same as the sibling closure: invoking it shows the captured Toast and ignores the given
 * coroutine scope.
 */
package com.velrotor.reader.base.parsers

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class DeepLinkParserHandleDeepLinkingClosure1x2x1(
    private val toast : Toast
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope : CoroutineScope) {
        toast.show()
    }
}

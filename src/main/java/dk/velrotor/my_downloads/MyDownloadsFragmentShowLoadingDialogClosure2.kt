/*
 * Shows the fragment's progress bar when showProgressBar is true and sets it GONE otherwise, so
 * the hidden bar takes no layout space.
 */
package dk.velrotor.my_downloads

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class MyDownloadsFragmentShowLoadingDialogClosure2(
    private val showProgressBar: Boolean,
    private val fragment: MyDownloadsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (showProgressBar) {
            fragment.progressBar.visibility = View.VISIBLE
        } else {
            fragment.progressBar.visibility = View.GONE
        }
    }
}

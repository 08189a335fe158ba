/*
 * Runs after the downloaded-catalog list changes and resets the fragment's selection mode.
 * Selection is cleared and action mode ended before the new list is submitted, the stored
 * actionMode flag is set false, and the help view and menu are updated with the new count.
 */
package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.Catalog
import kotlinx.coroutines.CoroutineScope

internal class MyDownloadsFragmentDeleteCatalogSelectedClosure1x1x1(
    private val fragment: MyDownloadsFragment,
    private val response: List<Catalog>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // List got updated, clear selected catalogs
        fragment.selectedCatalogs.clear()
        fragment.actionModeHelper.finishActionMode()
        fragment.adapter.submitList(response)
        fragment.actionMode = false
        fragment.prefs.edit().putBoolean("actionMode", false).apply()
        fragment.updateHelpView(response.size)
        fragment.updateMenu(response.size)
        fragment.showLoadingDialog(false)
    }
}

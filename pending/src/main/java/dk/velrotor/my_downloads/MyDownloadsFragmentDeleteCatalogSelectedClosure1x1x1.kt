package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.notification.NotificationHelper
import kotlinx.coroutines.CoroutineScope

internal class MyDownloadsFragmentDeleteCatalogSelectedClosure1x1x1(
    private val fragment: MyDownloadsFragment,
    private val response: List<Catalog>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // List got updated, clear selected catalogs
        fragment.selectedCatalogs.clear()
        NotificationHelper.c(fragment.selectedCatalogs)
        fragment.adapter.setCatalogs(response)
        fragment.setActionMode(false)
        fragment.prefs.edit().putBoolean("actionMode", false).apply()
        fragment.updateHelpCount(response.size)
        fragment.updateMenuCount(response.size)
        fragment.showLoadingDialogSuspend(false)
    }
}

/*
 * Under the AutoDelete class lock, loads every catalog whose partialcontent column equals the
 * partial content type's name. It clears isKept on each one that had it set and saves that catalog
 * through DatabaseHelper.
 */
package dk.velrotor.news_modules.ui.settings.group

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AutoDelete
import kotlinx.coroutines.CoroutineScope

internal class StorageSettingsSetupAutoDeleteClosure1x1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Shares the lock with AutoDelete so both never touch the catalogs at the same time
        synchronized(AutoDelete::class.java) {
            val instance = DatabaseHelper.getInstance()
            // The result is copied into an ArrayList first, so iteration runs over a fixed
            // snapshot while rows are updated.
            val catalogs: Iterator<Catalog> =
                ArrayList(
                    instance.getCatalogs(null, null, "partialcontent = '" + Catalog.getPartialContentType().name + "'")
                ).iterator()

            while (catalogs.hasNext()) {
                val catalog = catalogs.next()
                // Catalogs that are not kept are skipped, so only changed rows are written.
                if (catalog.isKept) {
                    catalog.isKept = false
                    instance.updateCatalog(catalog)
                }
            }
        }
    }
}

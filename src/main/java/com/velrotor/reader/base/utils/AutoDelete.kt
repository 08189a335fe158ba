package com.velrotor.reader.base.utils

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities

/**
 * Deletes the downloaded editions beyond the newest N, N being the "auto_delete" setting (a value that is not a
 * number keeps all). Kept editions and editions with bookmarks stay.
 */
class AutoDelete : Runnable {

    override fun run() {
        synchronized(AutoDelete::class.java) { deleteOldEditions() }
    }

    private fun deleteOldEditions() {
        val default = ContextHolder.instance.appResources.getString(R.string.auto_delete_default_value)
        val keep = ReaderPreferenceUtilities.getString("auto_delete", default)?.toIntOrNull() ?: return
        val db = DatabaseHelper.getInstance()
        db.getCatalogs(null, "published DESC", "partialcontent = '${PartialContent.Full.name}'").drop(keep)
            .filter { !it.isKept && db.getCatalogBookmarks(it).isEmpty() }
            .forEach {
                L.d("AutoDelete", "Deleting ${it.uniqueId}")
                DownloadManager().deleteCatalog(it)
            }
    }
}

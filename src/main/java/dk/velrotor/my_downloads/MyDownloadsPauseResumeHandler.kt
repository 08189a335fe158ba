/*
 * Toggles a catalog's download between paused and running from a list row. The work runs on the IO
 * dispatcher, and the outcome is applied on the main thread. On success the row's selection state
 * is flipped and its icon refreshed; on failure a short toast is shown. The row's
 * isSelectionActive flag alone decides pause versus resume, so it must reflect the current state
 * when the click arrives.
 */
package dk.velrotor.my_downloads

import android.widget.Toast
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDownloadsPauseResumeHandler {
    companion object {
        fun toggleDownload(
            holder: MyDownloadsViewHolder,
            catalog: Catalog,
            authenticateManager: AuthenticateManager
        ) {
            GlobalScope.launch(Dispatchers.IO) {
                val downloadManager = DownloadManager()
                var isDownloading = false
                var errorMessage: String? = null

                if (holder.isSelectionActive) {
                    // pause
                    downloadManager.pause(catalog)
                    // A pause counts as success here, so the row flips to its resume state.
                    isDownloading = true
                } else {
                    // Resume
                    val customer = catalog.customer
                    val catalogId = catalog.catalogId
                    val expiration = downloadManager.getDownloadInfo(customer, catalogId)
                    // Non-null info whose status is not 200 goes straight to downloadCatalog; null
                    // info or status 200 takes the authenticate-then-queue path.
                    if (expiration != null && expiration.status != 200) {
                        downloadManager.downloadCatalog(catalog)
                        isDownloading = true
                    } else {
                        try {
                            authenticateManager.authenticate(catalog.customer, catalog.catalogId)
                            isDownloading = downloadManager.queueDownload(catalog, false, true)
                        } catch (e: Exception) {
                            // Only an AuthenticationException message reaches the user; other
                            // failures are just logged and fall back to the generic text.
                            if (e is AuthenticationException) {
                                errorMessage = e.message
                            }
                            Logging.error(this, e.message ?: "")
                            isDownloading = false
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    if (isDownloading) {
                        holder.setSelectionActive(!holder.isSelectionActive)
                        holder.updateToggleIcon()
                    } else {
                        val error = errorMessage
                        // A null or blank message, e.g. from an exception without text, falls back
                        // to the downloadFailed string.
                        val message =
                            if (error == null || error.isBlank()) ResourcesUtilities.getString(DownloadStrings.downloadFailed) else error
                        Toast.makeText(holder.toggleButton.context, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }
}

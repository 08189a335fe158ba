/*
 * Decides how to open a catalog for a provisional item: open the stored copy, offer an update or
 * replacement, or download it first. openProvisionalOrDownload is the main entry point; it stores
 * the caller's DialogHelper in a field that every dialog method reads, looks up the local Catalog
 * in DatabaseHelper and picks a branch from download state, version numbers and the current
 * network. Every open path ends in a Navigator call, either an Intent with the extras named in the
 * companion object or a direct article call. Download work goes through a lazily created
 * DownloadManager, and dialogs suspend until the user answers.
 */
package com.velrotor.reader.base.modules.managers

import android.content.Intent
import android.net.ConnectivityManager

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.DialogHelper

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no catalog state of its own apart from the dialogHelper field, which is set for the span
 * of one openProvisionalOrDownload call and cleared at its end.
 */
class OpenCatalogHelper(
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val appPrefs: AppPrefs,
    private val contentApi: ContentApi,
    private val authenticateManager: AuthenticateManager
) {
    /**
     * Resolved on first use, so building this helper does not touch the database singleton.
     */
    private val databaseHelper: Lazy<DatabaseHelper> = lazy { DatabaseHelper.getInstance() }
    private fun getDatabaseHelper(): DatabaseHelper {
        return databaseHelper.value
    }
    /**
     * Created lazily, one instance per helper, and reused by every download check and queue call
     * below.
     */
    private val downloadManager: Lazy<DownloadManager> = lazy { DownloadManager() }
    private fun getDownloadManager(): DownloadManager {
        return downloadManager.value
    }

    /**
     * Read by the dialog methods; if it is null, the safe-call dialog calls yield null, which
     * falls to each when's else branch and is only logged.
     */
    private var dialogHelper: DialogHelper? = null

    /**
     * Public entry for opening a catalog screen when the caller already has a Catalog; it reloads
     * the row and packs the optional arguments into an Intent for Navigator.openCatalog.
     */
    fun launchCatalogActivity(
        publicationTrackingSource: PublicationTrackingSource,
        catalog: Catalog,
        provisionalToOpen: ProvisionalItem? = null,
        page: Int = 0,
        searchResultSet: SearchResultSet? = null
    ) {
        // The passed catalog supplies only its customer and catalogId; the extra carries whatever
        // the database returns for that pair.
        val newCatalog = getDatabaseHelper().getCatalog(catalog.customer, catalog.catalogId) // get the actual catalog instance from db
        val intent = Intent()
        intent.putExtra(EXTRA_CATALOG, newCatalog)
        if (provisionalToOpen != null) {
            intent.putExtra(EXTRA_PROVISIONAL, provisionalToOpen)
        }
        // Page 0, the default, means no start page, so the extra is left out; for example page 4
        // adds it and page 0 does not.
        if (page > 0) {
            intent.putExtra(ACTION_PAGE_TO_OPEN_ON_START, page)
        }
        if (searchResultSet != null) {
            intent.putExtra(EXTRA_SEARCH_RESULT_SET, searchResultSet)
        }
        // The tracking source goes in as its value property, not as the enum-like object itself.
        intent.putExtra(PUBLICATION_TRACKING_SOURCE, publicationTrackingSource.value)
        navigator.openCatalog(intent)
    }

    /**
     * Fetches the provisional for a customer and catalog id from ContentApi, then hands its first
     * item to openProvisionalOrDownload.
     */
    suspend fun openCustomerCatalogOrDownload(
        customer: String,
        catalog: Int,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        // A failing getProvisional call is swallowed by runCatching, so nothing opens and no error
        // is shown; first() runs in onSuccess, outside that guard.
        runCatching {
            contentApi.getProvisional(customer, catalog)
        }.onSuccess { provisional ->
            openProvisionalOrDownload(publicationTrackingSource, provisional.provisionalItems.first(), dialogHelper, page, articleRefID, searchResultSet)
        }
    }

    /**
     * Main routing method, run on Dispatchers.Default; the first branch that matches wins:
     * downloaded catalog, replaceable item, pending download, then network-based handling.
     */
    suspend fun openProvisionalOrDownload(
        publicationTrackingSource: PublicationTrackingSource,
        provisional: ProvisionalItem,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null
    ) {
        withContext(Dispatchers.Default) {
            // Must run before any branch, because the dialog methods read the field instead of
            // taking the helper as a parameter.
            getDialogHelper(dialogHelper)
            val catalog = getDatabaseHelper().getCatalog(provisional.customer, provisional.catalog)

            // A catalog row can exist without being downloaded, so both checks are needed before
            // opening it directly.
            if (catalog != null && catalog.isDownloaded) {
                openExistingCatalog(catalog, provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            }
            // check if the provisional can replace an existing catalog.
            else if (provisional.canThisReplaceAnExistingCatalog) {
                // Checked before the pending-download branch, so a replaceable item always gets
                // the replace dialog, even while a download is in progress.
                showReplaceDialog(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            }
            else if (catalog != null && hasPendingDownload(provisional)) {
                // A download of this catalog is already in progress, so open it right away.
                if (articleRefID.isNullOrBlank()) {
                    // With no article reference the catalog screen opens on the requested page.
                    launchProvisionalCatalog(catalog, provisional, page, searchResultSet, publicationTrackingSource)
                } else {
                    // The literal "startArticleActivity" is a marker value, not an article id, and
                    // routes to the start article instead of a specific one.
                    if (articleRefID == "startArticleActivity") {
                        openStartArticle(catalog, publicationTrackingSource)
                    } else {
                        openCatalogWithArticle(catalog, articleRefID, publicationTrackingSource)
                    }
                }
            }
            else {
                // Also handles a null catalog, which openCatalogForItem treats as not yet stored.
                openCatalogForItem(provisional, catalog, page, articleRefID, searchResultSet, publicationTrackingSource)
            }

            // Clears the stored helper, so a later call without its own helper shows no dialogs.
            getDialogHelper(null)
        }
    }

    /**
     * True only when a download record exists, its status is not 200 and DownloadManager allows a
     * retry; a record with status 200 always returns false.
     */
    private fun shouldRetryDownload(provisional: ProvisionalItem): Boolean {
        val downloadInfo =
            getDownloadManager().getDownloadInfo(provisional.customer, provisional.catalog)
        return downloadInfo != null
                && downloadInfo.status != 200
                && getDownloadManager().canRetryDownload(provisional)
    }

    /**
     * Asks DownloadManager to queue the catalog and logs the localized failure message when
     * queueDownload returns false.
     */
    private fun checkCatalogDownload(catalog: Catalog) {
        val isAlreadyQueued = getDownloadManager().queueDownload(catalog)

        if (!isAlreadyQueued) {
            Logging.error(this, appResources.getString(
                R.string.catalog_download_failed,
                catalog.formattedTitle
            ))
        }
    }

    private fun openCatalogWithArticle(
        catalog: Catalog,
        articleRefID: String?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        navigator.openArticle(catalog, articleRefID, publicationTrackingSource)
    }

    private fun openStartArticle(catalog: Catalog, publicationTrackingSource: PublicationTrackingSource) {
        navigator.openStartArticle(catalog, publicationTrackingSource)
    }

    /**
     * Opens the first entry of the item's replaceList that exists in the database; a null list
     * returns at once without opening anything.
     */
    private fun openReplacedCatalog(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val replaceProvisionalList = provisionalItem.replaceList ?: return

        // Each entry is destructured into customer and catalog id, so ProvisionalReplace must
        // supply component1 and component2.
        for ((customer, catalog) in replaceProvisionalList) {
            val catalogToOpen = getDatabaseHelper().getCatalog(customer, catalog)
            if (catalogToOpen != null) {
                if (articleRefID.isNullOrBlank()) {
                    launchProvisionalCatalog(
                        catalogToOpen,
                        provisionalItem,
                        page,
                        searchResultSet,
                        publicationTrackingSource
                    )
                } else {
                    openCatalogWithArticle(catalogToOpen, articleRefID, publicationTrackingSource)
                }
                // Stops after the first stored match, so at most one catalog opens even if several
                // replace entries exist locally.
                break
            }
        }
    }

    /**
     * Switches to the main dispatcher to run the no-network block, since showNoNetworkAvailable is
     * reached from Default.
     */
    private suspend fun showNoNetworkAvailable() {
        withContext(Dispatchers.Main, OpenCatalogHelperShowNoNetworkAvailableClosure2())
    }

    /**
     * Authenticates, downloads the provisional and, if downloadProvisional returns true, opens the
     * stored catalog in a way chosen by the search set and article reference.
     */
    internal suspend fun startDownload(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        try {
            val catalog = provisional.catalog
            val customer = provisional.customer
            // A null article reference becomes an empty string before it is handed to
            // setStartPage.
            val start_page = articleRefID ?: ""
            authenticateManager.setStartPage(start_page)
            // Authentication runs before the download request; an exception here skips the
            // download and is handled by the catch below.
            authenticateManager.authenticate(customer, catalog)
            val downloadId =
                getDownloadManager().downloadProvisional(
                    provisional,
                    false,
                    true
                )

            // The boolean result decides the path; on false the main-dispatcher block runs and
            // nothing opens.
            if (downloadId) {
                val localCatalog =
                    getDatabaseHelper().getCatalog(provisional.customer, provisional.catalog)
                if (localCatalog != null) {
                    // A search result set takes precedence over both page and article reference
                    // and always opens at page 0.
                    if (searchResultSet != null) {
                        launchCatalogActivity(
                            publicationTrackingSource,
                            localCatalog,
                            provisional,
                            page = 0,
                            searchResultSet = searchResultSet
                        )
                    } else if (articleRefID.isNullOrBlank()) {
                        launchProvisionalCatalog(
                            localCatalog,
                            provisional,
                            page,
                            null,
                            publicationTrackingSource
                        )
                    } else {
                        if (articleRefID == "startArticleActivity") {
                            openStartArticle(localCatalog, publicationTrackingSource)
                        } else {
                            openCatalogWithArticle(
                                localCatalog,
                                articleRefID,
                                publicationTrackingSource
                            )
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main, OpenCatalogHelperStartDownloadClosure2())
            }
        } catch (e: Exception) {
            // Cancellation is not logged here, but it is still caught, so the coroutine does not
            // rethrow it from this method.
            if (e !is CancellationException) {
                Logging.debug(this, e.message.toString())
            }
        }
    }

    /**
     * Builds the catalog Intent from an already loaded Catalog, unlike launchCatalogActivity,
     * which reloads it; the provisional extra is always set.
     */
    private fun launchProvisionalCatalog(
        catalog: Catalog,
        provisional: ProvisionalItem,
        provisionalPage: Int,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val intent = Intent()
        intent.putExtra(EXTRA_CATALOG, catalog)
        intent.putExtra(EXTRA_PROVISIONAL, provisional)
        // Same rule as launchCatalogActivity: only positive pages are passed, so page 0 opens the
        // default start.
        if (provisionalPage > 0) {
            intent.putExtra(ACTION_PAGE_TO_OPEN_ON_START, provisionalPage)
        }
        if (searchResultSet != null) {
            intent.putExtra(EXTRA_SEARCH_RESULT_SET, searchResultSet)
        }
        intent.putExtra(PUBLICATION_TRACKING_SOURCE, publicationTrackingSource.value)
        navigator.openCatalog(intent)
    }

    /**
     * Queues a fresh download for each replaced catalog that is still in the database; entries
     * with no local row are skipped, and a null list does nothing.
     */
    private fun refreshReplaceCatalogs(replaceList: List<ProvisionalReplace>?) {
        replaceList?.forEach { replaceProvisional ->
            val (customer, catalogId) = replaceProvisional
            val catalog = getDatabaseHelper().getCatalog(customer, catalogId)
            catalog?.let {
                getDownloadManager().queueDownload(it)
            }
        }
    }

    /**
     * Runs the replace download on Dispatchers.Default and, only when replaceProvisional returns
     * true, requeues the catalogs it replaces.
     */
    private suspend fun startReplaceProcess(provisional: ProvisionalItem) = withContext(Dispatchers.Default) {
        val downloadId = getDownloadManager().replaceProvisional(provisional, false, true, true)

        if(downloadId) {
            refreshReplaceCatalogs(provisional.replaceList)
        }

        // Cleared whatever the outcome, so a later openProvisionalOrDownload with this item no
        // longer takes the replace branch.
        provisional.canThisReplaceAnExistingCatalog = false
    }

    /**
     * Three-button prompt for downloading over mobile data; both Download and Always run a block
     * on Dispatchers.Default, and Cancel or dismissing does nothing.
     */
    private suspend fun showDownloadOnMobileNetworkDialog(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        when (val response = dialogHelper?.showThreeActionDialog(
            R.string.download_on_mobile_network_title,
            R.string.download_on_mobile_network_message,
            R.string.download,
            R.string.cancel,
            R.string.always
        )) {
            ActionThreeDialogResponse.ActionPositive -> {
                withContext(
                    Dispatchers.Default,
                    OpenCatalogHelperShowDownloadOnMobileNetworkDialogClosure2(this, provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
                )
            }
            ActionThreeDialogResponse.ActionNegative -> {
                // do nothing
            }
            // Always saves the preference before starting, so routeByNetworkPolicy skips this
            // dialog next time.
            ActionThreeDialogResponse.ActionNeutral -> {
                appPrefs.setAlwaysDownloadOnMobileNetwork(true)
                withContext(
                    Dispatchers.Default,
                    OpenCatalogHelperShowDownloadOnMobileNetworkDialogClosure3(this, provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
                )
            }
            // Dismissing the dialog is treated like Cancel; only a null or unknown response
            // reaches the logging branch.
            ActionThreeDialogResponse.CancelAction -> {}
            else -> {
                L.e("OpenCatalogHelper", "ActionThreeDialogResponse: $response")
            }
        }
    }

    /**
     * Offers Update or Open for a stored catalog whose spread version is older than the
     * provisional's.
     */
    private suspend fun showNewVersionAvailableDialog(
        catalog: Catalog,
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {

        when (val response = dialogHelper?.showActionDialog(
            R.string.new_version_title,
            R.string.new_version_message,
            R.string.update,
            R.string.open
        )) {
            // Update hides the new badge on this provisional and queues the catalog download, but
            // does not open anything.
            ActionDialogResponse.ActionOne -> {
                // update
                provisional.showNewBadge = false
                checkCatalogDownload(catalog)
            }
            ActionDialogResponse.ActionTwo -> {
                // open catalog
                if (articleRefID.isNullOrBlank()) {
                    launchProvisionalCatalog(catalog, provisional, page, searchResultSet, publicationTrackingSource)
                } else {
                    openCatalogWithArticle(catalog, articleRefID, publicationTrackingSource)
                }
            }
            // Dismissing opens the existing catalog just as Open does, so the user still reaches
            // their content.
            ActionDialogResponse.CancelAction -> {
                if (articleRefID.isNullOrBlank()) {
                    launchProvisionalCatalog(catalog, provisional, page, searchResultSet, publicationTrackingSource)
                } else {
                    openCatalogWithArticle(catalog, articleRefID, publicationTrackingSource)
                }
            }
            else -> {
                L.e("OpenCatalogHelper", "ActionDialogResponse: $response")
            }
        }
    }

    /**
     * Reuses the new-version strings; Update starts the replace download, while Open and dismiss
     * both open a catalog from replaceList.
     */
    private suspend fun showReplaceDialog(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        when (val response = dialogHelper?.showActionDialog(
            R.string.new_version_title,
            R.string.new_version_message,
            R.string.update,
            R.string.open
        )) {
            ActionDialogResponse.ActionOne -> {
                startReplaceProcess(provisional)
            }
            ActionDialogResponse.ActionTwo, ActionDialogResponse.CancelAction -> {
                openReplacedCatalog(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            }
            else -> {
                L.e("OpenCatalogHelper", "ActionDialogResponse: $response")
            }
        }
    }

    /**
     * Shows the mobile download dialog only when the preference allows mobile downloads; otherwise
     * it shows an information message and downloads nothing.
     */
    private suspend fun promptDownloadConfirmation(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        if (appPrefs.isMobileNetworkDownloadAllowed()) showDownloadOnMobileNetworkDialog(provisional, page, articleRefID, searchResultSet, publicationTrackingSource) else showInfoDialog()
    }

    private suspend fun showInfoDialog() {
        dialogHelper?.showMessageDialog(R.string.mobile_network_download_disabled_title, R.string.mobile_network_download_disabled_message)
    }

    /**
     * Used on non-mobile networks: opens a stored catalog unless its last download can be retried,
     * in which case it requeues it and downloads again.
     */
    private suspend fun openOrStartDownload(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val catalog = getDatabaseHelper().getCatalog(provisional.customer, provisional.catalog)
        if (catalog != null) {
            // A stored catalog with no download record also opens directly, because
            // shouldRetryDownload returns false when the record is null.
            if (!shouldRetryDownload(provisional)) {
                // Opens without page or article, so on this path those arguments take effect only
                // when a download starts.
                launchCatalogActivity(publicationTrackingSource, catalog, provisional, searchResultSet = searchResultSet)
            } else {
                checkCatalogDownload(catalog)
                startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            }
        } else {
            startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
        }
    }

    /**
     * Assigns the field on the main dispatcher, so it is read and written from one thread while
     * the routing runs on Default.
     */
    private suspend fun getDialogHelper(dialogHelper: DialogHelper?) {
        withContext(Dispatchers.Main) {
            this@OpenCatalogHelper.dialogHelper = dialogHelper
        }
    }

    /**
     * Opens an already downloaded catalog, first offering an update when a newer spread version
     * exists and the resource flag allows updates.
     */
    private suspend fun openExistingCatalog(
        catalog: Catalog,
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        // Both conditions must hold; with the catalog_update_enabled resource false, an outdated
        // catalog opens without a prompt.
        val shouldUpdate = isSpreadVersionOutdated(catalog, provisional)
        val updatable = appResources.getBoolean(R.bool.catalog_update_enabled)

        when {
            shouldUpdate && updatable -> {
                // There is a new catalog available, will we update?
                showNewVersionAvailableDialog(catalog, provisional, page, articleRefID, null, publicationTrackingSource)
            }
            else -> { // open the catalog
                when {
                    articleRefID.isNullOrBlank() -> {
                        launchProvisionalCatalog(catalog, provisional, page, searchResultSet, publicationTrackingSource)
                    }

                    articleRefID == "startArticleActivity" -> {
                        openStartArticle(catalog, publicationTrackingSource)
                    }

                    else -> {
                        openCatalogWithArticle(catalog, articleRefID, publicationTrackingSource)
                    }
                }
            }
        }
    }

    /**
     * On mobile data, downloads at once if the user chose Always earlier; otherwise it goes
     * through the confirmation flow.
     */
    private suspend fun routeByNetworkPolicy(
        provisional: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        when {
            appPrefs.alwaysDownloadOnMobileNetwork() -> startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            else -> promptDownloadConfirmation(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
        }
    }

    /**
     * A stored version of 0 or below never counts as outdated; for example stored 3 against
     * provisional 5 gives true, stored 5 against 5 gives false, and stored 0 against 5 gives
     * false.
     */
    private fun isSpreadVersionOutdated(catalog: Catalog, provisional: ProvisionalItem): Boolean {
        val version = catalog.spreadVersion
        return version > 0 && version < provisional.spreadVersion
    }

    /**
     * Network-dependent path for items that are not downloaded and not pending; offline it can
     * only open a stored row, else it shows the no-network message.
     */
    private suspend fun openCatalogForItem(
        provisional: ProvisionalItem,
        catalog: Catalog?,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        when {
            NetworksUtility.isNetworkAvailable() -> {
                val networkType = NetworksUtility.getNetworkType()

                when {
                    // Only TYPE_MOBILE goes through the mobile-data policy; any other connected
                    // type goes straight to openOrStartDownload.
                    networkType == ConnectivityManager.TYPE_MOBILE -> {
                        routeByNetworkPolicy(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
                    }
                    else -> {
                        openOrStartDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
                    }
                }
            }
            // Offline with a stored row, this opens the plain catalog without provisional, page or
            // search extras.
            catalog != null -> launchCatalogActivity(publicationTrackingSource, catalog)
            else -> showNoNetworkAvailable()
        }
    }

    /**
     * Reads the download record and logs its status; a missing record counts as not pending.
     */
    private fun hasPendingDownload(provisional: ProvisionalItem): Boolean {
        val downloadInfo = getDownloadManager().getDownloadInfo(provisional.customer, provisional.catalog)
        return if (downloadInfo != null) {
            Logging.debug(this, "Download status is: ${downloadInfo.status}")
            // Only these two status codes count as pending; every other code, including 200,
            // returns false.
            downloadInfo.status == 192 ||
                    downloadInfo.status == 190
        } else false
    }

    /**
     * Intent extra keys shared by both Intent builders above; any screen that reads these extras
     * must use the same strings.
     */
    companion object {
        const val EXTRA_CATALOG: String = "com.velrotor.reader.catalog"
        const val EXTRA_PROVISIONAL: String = "com.velrotor.reader.provisional"
        const val ACTION_PAGE_TO_OPEN_ON_START: String =
            "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START"
        const val EXTRA_SEARCH_RESULT_SET: String = "com.velrotor.reader.search_result_set"
        const val PUBLICATION_TRACKING_SOURCE = "publication_tracking_source"
    }
}

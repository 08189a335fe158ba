/*
 * Shows a grid of fully downloaded catalogs read from the local database, lets the user pick
 * catalogs in a contextual action mode and delete them, and updates rows live while downloads run.
 * onCreateView wires the views, the preferences, the adapter and two local broadcast receivers,
 * then does the first load; onDestroyView unregisters both receivers. Selection lives in
 * actionMode, selectedCatalogs and selectedPositions, and every change of actionMode is also
 * written to the "actionMode" preference. Deletion runs on the IO dispatcher and hands the
 * reloaded list to a closure on the main thread, or shows an error dialog on failure.
 */
package dk.velrotor.my_downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment passes itself to the adapter twice, so it receives both item selection and download
 * selection callbacks.
 */
class MyDownloadsFragment : MyDownloadsBaseFragment(), ItemSelectionListener, DownloadSelectionListener {
    lateinit var recyclerView: RecyclerView
    internal lateinit var progressBar: ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var helpView: ConstraintLayout
    private lateinit var helpText: TextView
    internal lateinit var adapter: MyDownloadsAdapter
    lateinit var authenticateManager: AuthenticateManager
    lateinit var databaseHelper: DatabaseHelper
    lateinit var openCatalogHelper: OpenCatalogHelper
    lateinit var kioskRepository: KioskRepository
    lateinit var prefs: SharedPreferences
    private var broadcastManager: LocalBroadcastManager? = null
    private var pageReceiver: BroadcastReceiver? = null
    private var catalogReceiver: BroadcastReceiver? = null
    /**
     * True while the contextual action mode is on screen; each assignment is followed by a
     * matching write to the "actionMode" preference.
     */
    internal var actionMode = false
    internal val tag: String = MyDownloadsFragment::class.java.simpleName
    internal val actionModeHelper = ActionModeHelper()
    /**
     * Replaced on every selection callback by the caller's own list object, not a copy.
     */
    internal var selectedCatalogs: MutableList<Catalog> = mutableListOf()
    /**
     * Last list loaded from the database; "delete all" deletes exactly these entries.
     */
    internal var catalogs: List<Catalog> = mutableListOf()
    /**
     * Row positions from the last selection callback; clearSelection refreshes only these rows.
     */
    private var selectedPositions: List<Int> = emptyList()
    internal val sortOrder = "published DESC"
    /**
     * Keeps only rows whose partialcontent column holds the name of the Full constant, so catalogs
     * with other partial content values are not listed.
     */
    internal val fullContentFilter = "partialcontent = '${AbstractCatalogData.PartialContent.Full.name}'"


    companion object FACTORY {
        /**
         * Both configurations go into the arguments bundle, so they are kept when Android
         * recreates the fragment.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration): MyDownloadsFragment {
            val myDownloadsFragment = MyDownloadsFragment()
            val bundle = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
            myDownloadsFragment.arguments = bundle
            return myDownloadsFragment
        }
    }


    /**
     * Hides the select and delete-all actions when the list is empty; any other size leaves their
     * visibility unchanged.
     */
    internal fun updateMenu(size: Int) {
        if (size == 0) {
            toolbar.menu.findItem(R.id.action_select).isVisible = false
            toolbar.menu.findItem(R.id.action_delete_all).isVisible = false
        }
    }

    /**
     * With true and a non-null list, deletes only those catalogs; in every other case deletes
     * every entry of catalogs. A download still running is reported to tracking with false before
     * its catalog is deleted. Any exception stops the loop, so catalogs deleted before it stay
     * deleted.
     */
    private fun deleteCatalogSelected(areCatalogsSelected: Boolean, catalogs: List<Catalog>?) {
        CoroutineScope(Dispatchers.IO).launch {
            // Switches to the main thread to show the loading indicator before any deletion
            // starts.
            showLoadingDialog(true)
            runCatching {
                if (areCatalogsSelected && catalogs != null) {
                    catalogs.forEach {
                        if (DownloadManager().isRunning(it)) {
                            TrackingUtilities.trackDownload(it, false)
                        }
                        DownloadManager().deleteCatalog(it)
                    }
                    // The reloaded list is the runCatching result that onSuccess passes on to the
                    // main thread closure.
                    databaseHelper.getCatalogs(null, sortOrder, fullContentFilter)
                } else {
                    this@MyDownloadsFragment.catalogs.forEach {
                        if (DownloadManager().isRunning(it)) {
                            TrackingUtilities.trackDownload(it, false)
                        }
                        DownloadManager().deleteCatalog(it)
                    }

                    // The literal equals sortOrder, so both branches run the same query.
                    databaseHelper.getCatalogs(null, "published DESC", fullContentFilter)
                }
            }.onSuccess { catalogList ->
                withContext(
                    Dispatchers.Main,
                    MyDownloadsFragmentDeleteCatalogSelectedClosure1x1x1(this@MyDownloadsFragment, catalogList)
                )
            }.onFailure {
                // Logs the generic delete error string, then shows the error dialog on the main
                // thread because dialogs need the UI thread.
                Logging.error(tag, ContextHolder.instance.appResources.getString(R.string.delete_error_message))
                withContext(Dispatchers.Main) {
                    showErrorDialog()
                }
            }
        }
    }

    /**
     * Shown when the selection still contains the placeholder catalog, meaning no real catalog was
     * picked; its only button cancels the dialog.
     */
    private fun showConfirmDialog() {
        val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme)
        builder.setTitle(ContextHolder.instance.appResources.getString(R.string.selection_notice_title))
            .setMessage(ContextHolder.instance.appResources.getString(R.string.selection_notice_message))
            .setNegativeButton(ContextHolder.instance.appResources.getString(R.string.ok)) { dialog, _ ->
            dialog.cancel()
        }.show()
    }

    /**
     * An empty list shows the help text instead of leaving a blank grid.
     */
    internal fun updateHelpView(size: Int) {
        helpView.visibility = if (size == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    internal fun showErrorDialog() {
        val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme)
        builder.setTitle(ContextHolder.instance.appResources.getString(R.string.error_title))
            .setMessage(ContextHolder.instance.appResources.getString(R.string.delete_error_message))
            .setNegativeButton(ContextHolder.instance.appResources.getString(R.string.ok)) { dialog, _ ->
            dialog.cancel()
        }.show()
    }

    /**
     * Reloads the whole list from the database on each download manager broadcast, then refreshes
     * the help view, the adapter list and the menu; notifyDataSetChanged rebinds rows whose data
     * did not change.
     */
    private fun createCatalogReceiver() =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                if (intent.action == DownloadManager().getBroadcastAction()) {
                    catalogs = databaseHelper.getCatalogs(null, sortOrder, fullContentFilter)
                    updateHelpView(catalogs.size)
                    adapter.submitList(catalogs)
                    updateMenu(catalogs.size)
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }


    private fun createPageReceiver() =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The row id is catalog * 31 plus the customer hash, for example catalog 5 with no
                // customer gives 155; a missing catalog extra gives -31 plus the hash. It must
                // equal the id the adapter returns for that row, or no holder is found.
                val customer = intent.getStringExtra("customer")
                // View holder id built from the catalog number and the customer
                val uniqueId = intent.getIntExtra("catalog", -1) * 31 + (customer?.hashCode() ?: 0)

                if (intent.action == "com.velrotor.reader.action.PAGE_DOWNLOADED") {
                    val pagesDownloaded = intent.getIntExtra("pages_downloaded", -1)
                    val pagesTotal = intent.getIntExtra("pages_total", 0)
                    val success = intent.getBooleanExtra("success", false)
                    if (success) {
                        // findViewHolderForItemId only finds holders attached to the list, so rows
                        // scrolled off screen get no update and the safe cast skips them.
                        val catalog = recyclerView.findViewHolderForItemId(uniqueId.toLong())
                        (catalog as? MyDownloadsViewHolder)?.let {
                            it.updateProgress(pagesDownloaded, pagesTotal)
                            // The first page triggers a full rebind of the row; later pages only
                            // move the progress, so 1 of 40 rebinds and 2 of 40 does not.
                            if (pagesDownloaded == 1) {
                                recyclerView.adapter?.notifyItemChanged(it.bindingAdapterPosition)
                            }
                        }
                    }
                }

                // Status updates mark the row as running, refresh its toggle icon and hide the
                // progress container once the download is complete.
                if (intent.action == "com.velrotor.reader.action.DOWNLOAD_STATUS") {
                    val downloadRunning = intent.getBooleanExtra("download_running", false)
                    val downloadComplete = intent.getBooleanExtra("download_complete", false)
                    val catalog = recyclerView.findViewHolderForItemId(uniqueId.toLong())
                    (catalog as? MyDownloadsViewHolder)?.let {
                        L.d("LibraryFragment.TAG", "Download is running=$downloadRunning and complete=$downloadComplete")
                        it.setSelectionActive(downloadRunning)
                        it.updateToggleIcon()
                        it.setProgressContainerVisible(!downloadComplete)
                    }
                }
            }
        }


    /**
     * Lets IO coroutines show or hide the loading indicator by running the closure on the main
     * thread.
     */
    internal suspend fun showLoadingDialog(showProgressBar: Boolean) {
        withContext(Dispatchers.Main, MyDownloadsFragmentShowLoadingDialogClosure2(showProgressBar, this))
    }

    /**
     * Returns the first provisional item for the catalog, or null when the repository returns
     * none.
     */
    suspend fun getProvisional(customer: String?, catalog: Int): ProvisionalKt.ProvisionalItem? {
        return kioskRepository.getProvisionalForCatalog(customer, catalog).provisionalItems.firstOrNull()
    }

    /**
     * Four cases: a non-empty list with no action mode starts it, an empty list in action mode
     * ends it, a non-empty list in action mode updates the count title, and an empty list outside
     * action mode still ends and resets it. For example selecting one catalog starts a mode titled
     * with 1, selecting another retitles it with 2, and deselecting both ends it.
     */
    override fun onSelectionChanged(
        mode: Int,
        item: Catalog?,
        view: View,
        list: List<Catalog>,
        positions: List<Int>,
        showSelected: Boolean
    ) {
        this.selectedPositions = positions
        this.selectedCatalogs = list as MutableList<Catalog>
        if (list.isNotEmpty() && !actionMode) {
            actionMode = true
            prefs.edit().putBoolean("actionMode", true).apply()
            // The toolbar select path passes false, so the mode starts with an empty title.
            if (showSelected) {
                actionModeHelper.startActionMode(
                    view,
                    R.menu.my_downloads_action_mode,
                    ContextHolder.instance.appResources.getFormattedString(R.string.selected_count, list.size.toString()),
                    "",
                    this
                )
            } else {
                actionModeHelper.startActionMode(view, R.menu.my_downloads_action_mode, "", "", this)
            }
        } else if (actionMode && list.isEmpty()) {
            actionModeHelper.finishActionMode()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        } else if (actionMode) {
            actionModeHelper.updateTitle(
                ContextHolder.instance.appResources.getFormattedString(R.string.selected_count, list.size.toString())
            )
        } else if (list.isEmpty()) {
            actionModeHelper.finishActionMode()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()

        }
    }

    /**
     * Views, toolbar and menu come first, then prefs, which must exist before the adapter, the
     * receivers or a menu click use it; the first load runs last.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.fragment_my_downloads,
            container,
            false
        )
        recyclerView = rootView.findViewById(R.id.my_downloads_recycler_view)
        progressBar = rootView.findViewById(R.id.progress_bar_download)
        toolbar = rootView.findViewById(R.id.toolbar_my_downloads)
        helpView = rootView.findViewById(R.id.help_view_container)
        helpText = rootView.findViewById(R.id.my_download_help_text)
        helpText.text = ContextHolder.instance.appResources.getString(R.string.my_downloads_help_text)
        toolbar = rootView.findViewById(R.id.toolbar_my_downloads)
        toolbar.title = ResourcesUtilities.getString(R.string.my_downloads_title)
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_select -> {
                    // Placeholder catalogs give a non-empty list so action mode starts before the
                    // user picks anything; onActionItemClicked later detects the placeholder.
                    onSelectionChanged(0, null, toolbar, ActionModeItems.placeholderCatalogs(), emptyList(), false)
                    prefs.edit().putBoolean("actionMode", true).apply()
                }

                R.id.action_delete_all -> {
                    val builder = activity
                        ?.let {
                            MaterialAlertDialogBuilder(it, R.style.AlertDialogTheme)
                                .setTitle(R.string.delete_all_title)
                                .setMessage(R.string.delete_all_message)
                                .setNegativeButton(R.string.cancel) { dialog, which ->
                                    dialog.dismiss()
                                }.setPositiveButton(R.string.delete) { dialog, which ->
                                    dialog.dismiss()
                                    // false and null make deleteCatalogSelected delete every
                                    // loaded catalog.
                                    deleteCatalogSelected(false, null)
                                }
                        }
                    builder?.create()
                    builder?.show()
                }

                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks the click as handled; unknown items return false so other
            // handlers can take them.
            return@setOnMenuItemClickListener true
        }

        prefs = (requireActivity() as BaseKtActivity).getSharedPreferences(
            "dk.velrotor.my_downloads",
            Context.MODE_PRIVATE
        )

        adapter = MyDownloadsAdapter(this,
            openCatalogHelper,
            lifecycleScope,
            this,
            authenticateManager,
            viewLifecycleOwner
        )
        // Stable ids let the page receiver find a row's holder by its id.
        adapter.setHasStableIds(true)
        // Each new view starts with action mode off in the preferences.
        prefs.edit().putBoolean("actionMode", false).apply()
        broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        pageReceiver = createPageReceiver()
        IntentFilter().also {
            it.addAction("com.velrotor.reader.action.PAGE_DOWNLOADED")
            it.addAction("com.velrotor.reader.action.DOWNLOAD_STATUS")
            broadcastManager!!.registerReceiver(pageReceiver!!, it)
        }
        catalogReceiver = createCatalogReceiver()
        IntentFilter().also {
            it.addAction(DownloadManager().getBroadcastAction())
            broadcastManager!!.registerReceiver(catalogReceiver!!, it)
        }
        // Large tablets use 4 columns in landscape and 3 in portrait; other tablets and phones use
        // 3 in landscape and 2 in portrait.
        val columns = if (Screen.isTablet()) {
            if (Screen.isLargeScreen()) {
                if (Screen.isLandscape()) 4 else 3
            } else if (Screen.isLandscape()) 3 else 2

        } else if (Screen.isLandscape()) 3 else 2
        recyclerView.layoutManager = GridLayoutManager(context, columns)
        recyclerView.adapter = adapter
        catalogs = databaseHelper.getCatalogs(null, sortOrder, fullContentFilter)
        updateHelpView(catalogs.size)
        adapter.submitList(catalogs)
        updateMenu(catalogs.size)
        return rootView
    }

    /**
     * Leaving the screen ends action mode; selectedCatalogs and selectedPositions are not cleared
     * here.
     */
    override fun onPause() {
        super.onPause()
        actionModeHelper.finishActionMode()
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so no receiver touches views
     * after they are destroyed.
     */
    override fun onDestroyView() {
        pageReceiver?.let { broadcastManager?.unregisterReceiver(it) }
        catalogReceiver?.let { broadcastManager?.unregisterReceiver(it) }
        pageReceiver = null
        catalogReceiver = null
        super.onDestroyView()
    }

    /**
     * Rebinds only the previously selected rows and turns the flag off; selectedCatalogs is left
     * as it was.
     */
    override fun clearSelection() {
        adapter.notifyItemsChanged(selectedPositions)
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * Only the delete-selected action is handled; the selection is copied so later selection
     * changes do not alter the list being deleted.
     */
    override fun onActionItemClicked(item: MenuItem) {
        if (item.itemId == R.id.action_delete_selected) {
            if (selectedCatalogs.contains(ActionModeItems.placeholderCatalog())) {
                showConfirmDialog()
            } else {
                deleteCatalogSelected(true, selectedCatalogs.toMutableList())
            }
        }
    }
}

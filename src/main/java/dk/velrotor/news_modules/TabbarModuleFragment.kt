/*
 * Shows the tabbar items in a menu list and opens the one the user picks through
 * TabbarItemHandler. The TabbarConfiguration comes from the arguments and is read in onCreateView.
 * Only items after the first UniverseActivity.getTabbarItemCount() entries that have show_in_menu
 * set go to TabbarAdapter. Two companion fields are shared by all instances: selectedItem is
 * reopened on every onResume, and pendingPosition is used once the list is built. When the handler
 * reports an existing login, a confirm dialog refreshes the loginbuy rows and starts
 * authentication.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.preferences.UserPreferences
import java.io.Serializable
import javax.inject.Inject
import tabbar.TabbarItemHandler

/**
 * On layouts, tabbar_module_fragment is used for the fragment.
 * The fragment lists the tabbar items that are shown in the menu.
 */
class TabbarModuleFragment : HiltNewsFragment(), TabbarAdapter.OnTabItemClickListener, TabbarItemHandler.Interaction {

    /**
     * Set in onCreateView; it must be set before onResume or onConfirm run, because their non-null
     * casts fail otherwise.
     */
    private var configuration: Serializable? = null
    /**
     * Set directly by newInstance and not stored in the arguments, so a fragment recreated by the
     * system gets the empty map.
     */
    private var deeplinkMap: Map<String, String> = mapOf()

    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory
    @Inject
    lateinit var appResources: AppResources
    @Inject
    lateinit var authenticateManager: AuthenticateManager

    /**
     * Initialised only when the configuration argument exists; refreshLoginBuyItems depends on it.
     */
    private lateinit var adapter: TabbarAdapter

    companion object {
        val TAG = TabbarModuleFragment::class.java.simpleName

        /**
         * Item last opened from the menu; it is opened again in onResume.
         */
        var selectedItem: TabbarItemConfiguration? = null

        /**
         * Position of an item to open once the view has been created, or -1.
         */
        var pendingPosition = -1

        fun newInstance(configuration: TabbarConfiguration, deeplinkMap: Map<String, String>) = TabbarModuleFragment().apply {
            arguments = bundleOf("configuration.key" to configuration)
            this.deeplinkMap = deeplinkMap
        }
    }

    // filter visible
    private fun filterVisibleItems(tabbarConfiguration: TabbarConfiguration): List<TabbarItemConfiguration> {
        val items = mutableListOf<TabbarItemConfiguration>()
        // Example: with a tab bar count of 4 and 7 items, only items 4 to 6 are considered, and
        // any of them with show_in_menu false are left out.
        tabbarConfiguration.tabbarItems.drop(UniverseActivity.getTabbarItemCount()).forEach { item ->
            if (item.show_in_menu) {
                items.add(item)
            }
        }
        return items
    }

    /**
     * open fragment with tabbar data
     */
    private fun openItem(tabbarItemConfiguration: TabbarItemConfiguration) {
        val tabbarItem = tabbarItemFactory.getTabbarItem(tabbarItemConfiguration.type)
        // Nothing opens while the configuration or the context is missing; the item is always
        // passed with position 0.
        this.configuration?.let {
            context?.let { _ ->
                val tabbarItemHandler = TabbarItemHandler(this)
                tabbarItemHandler.openTabItem(tabbarItem, tabbarItemConfiguration, 0, (it as TabbarConfiguration), parentFragmentManager, requireContext(), deeplinkMap)
            }
        }
    }

    /** Display confirm dialog. Confirming starts the authentication. */
    private fun showConfirmDialog(context: Context) {
        val builder = MaterialAlertDialogBuilder(context, R.style.ConfirmDialogTheme)
        // The message is the logged-in info, then a blank line, then the confirm text; the
        // positive button reuses the title string.
        var infoText = UserPreferences.getInstance().getLoggedInInfo()
        infoText += " \n\n"
        infoText += appResources.getString(R.string.confirm_dialog_message)
        builder.setTitle(appResources.getString(R.string.confirm_dialog_title))
                .setMessage(infoText)
                .setCancelable(true)
                .setPositiveButton(appResources.getString(R.string.confirm_dialog_title)) { di, i -> onConfirm(di, i) }
                .setNegativeButton(appResources.getString(R.string.cancel)) { di, i -> onCancel(di, i) }
        builder.create().show()
    }

    private fun onConfirm(di: DialogInterface, i: Int) {
        val tabbarConfig = this.configuration as TabbarConfiguration
        val tabbarItems = tabbarConfig.tabbarItems
        // The loginbuy rows are rebound before authentication starts.
        refreshLoginBuyItems(tabbarItems)
        this.activity?.let { authenticateManager.authenticate(it) }
        di.cancel()
    }

    private fun onCancel(di: DialogInterface, i: Int) {
        di.cancel()
    }

    /** Refresh loginbuy menu items */
    private fun refreshLoginBuyItems(list: List<TabbarItemConfiguration>) {
        list.forEachIndexed { index, item ->
            if (item.type.equals("loginbuy", true)) {
                // index counts over the full configuration list, so subtracting the tab bar count
                // gives the adapter row; for example, with a count of 4, a loginbuy item at index
                // 6 updates row 2. The type match ignores case.
                adapter.notifyItemChanged(index - UniverseActivity.getTabbarItemCount())
            }
        }
    }

    override fun onAlreadyLoggedIn() {
        // Interaction callback; the dialog needs a context, so nothing is shown while the fragment
        // is detached.
        context?.let { showConfirmDialog(it) }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tabbar_module_fragment, container, false).apply {
            val tabbarRecyclerView = findViewById<RecyclerView>(R.id.tabbar_recycler_view)
            findViewById<Toolbar>(R.id.toolbar).title = Application.getVR().getString(R.string.tabbar_menu_title)
            tabbarRecyclerView?.addItemDecoration(DividerItemDecoration(this@TabbarModuleFragment.context, DividerItemDecoration.VERTICAL))
            // Without this argument, the list stays empty and the adapter stays uninitialised.
            configuration = this@TabbarModuleFragment.arguments?.getSerializable("configuration.key")
            configuration?.let {
                val tabbarConfiguration = it as TabbarConfiguration
                adapter = TabbarAdapter(this@TabbarModuleFragment, appResources).apply {
                    tabbarRecyclerView?.adapter = this
                }
                tabbarRecyclerView?.layoutManager = LinearLayoutManager(this@TabbarModuleFragment.context)
                val items = filterVisibleItems(tabbarConfiguration)
                adapter.submitList(items)
                // Open the item that was requested before the view was created
                if (pendingPosition in 0 until items.size) {
                    onItemClick(pendingPosition, items[pendingPosition])
                    pendingPosition = -1
                }
            }
        }
        return view
    }

    override fun onResume() {
        // Reopen the selected item
        selectedItem?.let {
            openItem(it)
        }
        // Refresh login/buy menu items on resume
        val tabbarConfig = this.configuration as TabbarConfiguration
        val tabbarItems = tabbarConfig.tabbarItems
        refreshLoginBuyItems(tabbarItems)

        super.onResume()
    }

    override fun onItemClick(position: Int, item: TabbarItemConfiguration) {
        // Supported types other than loginbuy and debug are remembered for reopening in onResume;
        // every clicked item is opened right away.
        if (TabbarItemType.isSupportedType(item.type) && item.type != "loginbuy" && item.type != "debug") {
            selectedItem = item
        } else {
            selectedItem == item
        }
        openItem(item)
    }
}

package dk.velrotor.my_downloads

import android.view.MenuItem

/**
 * Listener for refresh and menu item events of the downloads list.
 */
interface DownloadSelectionListener {
    fun clearSelection()

    /**
     * Implementations receive every clicked action menu item.
     */
    fun onActionItemClicked(menuItem: MenuItem)
}

package dk.velrotor.my_downloads

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * The contextual action bar of the downloads list: shows the menu with a title, hands its items to the listener,
 * and clears the listener's selection when it closes.
 */
class ActionModeHelper {
    private var actionMode: ActionMode? = null

    fun startActionMode(view: View, menuRes: Int, title: String, subtitle: String, listener: DownloadSelectionListener) {
        actionMode = view.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(menuRes, menu)
                mode.title = title
                mode.subtitle = subtitle
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                listener.onActionItemClicked(item)
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                if (actionMode === mode) actionMode = null
                listener.clearSelection()
            }
        })
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    fun updateTitle(title: String) {
        actionMode?.title = title
    }
}

/*
 * Holds the module's title, horizontal list and background container, found once by id so binding
 * code can reach them directly.
 */
package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserModuleViewHolder(override val view: View) :
    ModuleViewHolder(view) {

    val title = view.findViewById<TextView>(R.id.title)
    val recyclerView =
        view.findViewById<RecyclerView>(R.id.recyclerView)
    val container = view.findViewById<ConstraintLayout>(R.id.moduleContainer)
}

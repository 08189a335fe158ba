/*
 * Holds the section module's root view and looks up its title, nested list and container once at
 * construction, so SectionModule can bind them on every pass without searching again.
 */
package dk.velrotor.section

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionViewHolder(
    view: View
) : ModuleViewHolder(view) {
    private val rootView: View = view
    override val view: View get() {
        return rootView
    }
    val titleView = view.findViewById<TextView>(R.id.title)
    val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
    val constSectionsModule = view.findViewById<ConstraintLayout>(R.id.const_sections_module)
}

/*
 * Holds the live feed module's views, each looked up once by id: a nested RecyclerView for the
 * items, the module title and its container.
 */
package dk.velrotor.live_feed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class LiveFeedViewHolder(view: View) : ModuleViewHolder(view) {

    val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    val titleView = view.findViewById<TextView>(R.id.moduleTitle)
    val container = view.findViewById<ConstraintLayout>(R.id.moduleContainer)
}

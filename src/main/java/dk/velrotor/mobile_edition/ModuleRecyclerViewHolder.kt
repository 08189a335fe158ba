/*
 * Wraps a module row view and exposes the RecyclerView inside it, looked up once when the holder
 * is built.
 */
package dk.velrotor.mobile_edition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ModuleRecyclerViewHolder(override val view: View) : ModuleViewHolder(view) {

    val recyclerView = view.findViewById<RecyclerView>(R.id.module_recycler_view)

}

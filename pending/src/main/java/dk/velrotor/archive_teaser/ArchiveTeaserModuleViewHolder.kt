package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserModuleViewHolder(private val view: View) :
    ModuleViewHolder(view) {
    override fun getView(): View {
        return view
    }

    val title = getView().findViewById<TextView>(R.id.title)
    val recyclerView =
        getView().findViewById<RecyclerView>(R.id.recyclerView)
    val container = getView().findViewById<ConstraintLayout>(R.id.moduleContainer)
}

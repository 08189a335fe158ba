/*
 * Holds one section row's image, container, title and nested RecyclerView for a module list, each
 * looked up once when the holder is built.
 */
package dk.velrotor.archive

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionViewHolder(view: View): ModuleViewHolder(view) {

    override val view: View get() {
        return rootView
    }

    private val rootView = view
    /**
     * as? leaves a field null when the id is missing or the view has another type; callers such as
     * ArchiveModuleNewDateSelectedClosure1x1 then skip it through ?..
     */
    private val imageView: ImageView? = view.findViewById<View>(DemoViewHolder.sectionImage) as? ImageView
    private val containerLayout = view.findViewById<View>(DemoViewHolder.sectionContainer) as? ConstraintLayout
    private val titleView = view.findViewById<View>(DemoViewHolder.sectionTitle) as? TextView
    private val recyclerView = view.findViewById<View>(DemoViewHolder.sectionRecyclerView) as? RecyclerView
    fun getTitleView() = titleView
    fun getContainerLayout() = containerLayout
    fun getRecyclerView() = recyclerView
}

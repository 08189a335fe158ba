package dk.velrotor.archive

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionViewHolder(view: View): ModuleViewHolder(view) {

    override fun getView(): View {
        return rootView
    }

    private val rootView = view
    private val imageView: ImageView? = getView().findViewById<View>(DemoViewHolder.sectionImage) as? ImageView
    private val containerLayout = getView().findViewById<View>(DemoViewHolder.sectionContainer) as? ConstraintLayout
    private val titleView = getView().findViewById<View>(DemoViewHolder.sectionTitle) as? TextView
    private val recyclerView = getView().findViewById<View>(DemoViewHolder.sectionRecyclerView) as? RecyclerView
    fun getTitleView() = titleView
    fun getContainerLayout() = containerLayout
    fun getRecyclerView() = recyclerView
}

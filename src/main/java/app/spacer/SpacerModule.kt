package app.spacer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.view.TransformationUnitDisplay

/** An empty gap of the configured size (dp) between the modules. */
class SpacerModule : VLModule<ModuleViewHolder, SpacerModuleConfiguration>() {

    override fun getViewType() = 2

    override suspend fun loadContent() = enableSwipe()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ModuleViewHolder = object : ModuleViewHolder(View(parent.context)) {}

    // Spacers of other sizes share the view type, so the size is set when bound
    override fun bindViewHolder(holder: ModuleViewHolder, position: Int) {
        holder.view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TransformationUnitDisplay().toPixels(moduleConfiguration.size))
    }
}

/*
 * Holds a demo module item view and looks up its title, image and three container views once, when
 * the holder is built.
 */
package dk.velrotor.demo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrotor.reader.base.modules.ModuleViewHolder

open class DemoViewHolder(override val view: View) : ModuleViewHolder(view) {
    /**
     * The fields have non-null types, so construction fails if the layout lacks any of these ids.
     */
    val titleView: TextView = this.view.findViewById(R.id.demo_title)
    val imageView: ImageView = this.view.findViewById(R.id.demo_image)
    val relativeContainer: RelativeLayout = this.view.findViewById(R.id.demo_relative_container)
    val moduleContainer: ConstraintLayout = this.view.findViewById(R.id.demo_module_container)
    val parentContainer: ConstraintLayout = this.view.findViewById(R.id.demo_parent_container)
}

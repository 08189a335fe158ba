/*
 * Holds the module layout's four views, looked up by id once when the holder is built.
 * YoutubeModule then binds the list, title, see-more link and container background without
 * repeating the lookups.
 */
package dk.velrotor.youtube.kiosk

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import dk.velrotor.youtube.R.id as IdRes

import com.velrotor.reader.base.modules.ModuleViewHolder

class YoutubeViewHolder(override val view: View) : ModuleViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(IdRes.rv_module_list_youtube)
    val titleView: TextView = view.findViewById(IdRes.tv_youtube_title_list)
    var seeMoreView: TextView = view.findViewById(IdRes.tv_youtube_see_more)
    val container: ConstraintLayout = view.findViewById(IdRes.const_youtube_module)
}

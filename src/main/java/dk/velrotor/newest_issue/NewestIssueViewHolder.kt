/*
 * Holds the child views of a newest-issue module item. They are looked up once, when the holder is
 * built, so binding code need not search the view tree again.
 */
package dk.velrotor.newest_issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.view.AspectImageView

class NewestIssueViewHolder(override val view: View) : ModuleViewHolder(view) {
        /**
         * The safe casts give null when an id is missing or the view has another type, so callers
         * must handle null for these properties.
         */
        val coverImage: AspectImageView? = view.findViewById<View>(R.id.cover_image) as? AspectImageView
        val titleView: TextView? = view.findViewById<View>(R.id.title) as? TextView
        val dateView: TextView? = view.findViewById<View>(R.id.date) as? TextView
        val divider: View? = view.findViewById(R.id.divider)
        val subtitleView: TextView? = view.findViewById<View>(R.id.subtitle) as? TextView
        private val thumbnailView: ImageView? = view.findViewById<View>(R.id.thumbnail) as? ImageView
        /**
         * These are declared non-null, so a missing view throws as soon as the holder is built.
         */
        val contentLayout: ConstraintLayout = view.findViewById(R.id.content)
        private val footerLayout: ConstraintLayout = view.findViewById(R.id.content)
        val frontPageImage: ImageView? = view.findViewById<View>(R.id.front_page) as? ImageView
        val recyclerView: RecyclerView? = view.findViewById<View>(R.id.recycler_view) as? RecyclerView
        val badgeImage: ImageView? = view.findViewById<View>(R.id.badge) as? ImageView
    }

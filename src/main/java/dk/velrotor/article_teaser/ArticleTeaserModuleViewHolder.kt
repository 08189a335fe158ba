/*
 * Holds the views of an article teaser module row: its container, title, summary and teaser
 * RecyclerView, each looked up once from itemView. It also holds a ProvisionalItem that callers
 * can store and read back. The getters only return these references.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArticleTeaserModuleViewHolder(private val itemView: View) : ModuleViewHolder(itemView) {

    override val view get() = itemView
    /**
     * Null until setProvisionalItem is called.
     */
    private var provisionalItem: ProvisionalItem? = null

    fun getProvisionalItem(): ProvisionalItem? {
        return provisionalItem
    }

    fun setProvisionalItem(provisionalItem: ProvisionalItem?) {
        this.provisionalItem = provisionalItem
    }

    fun getContainer(): ConstraintLayout {
        return container
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    fun getSummaryView(): TextView {
        return summaryView
    }

    fun getTitleView(): TextView {
        return titleView
    }

    /**
     * These lookups run during construction, in declaration order.
     */
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.articleTeaserRecyclerView)
    private val titleView = itemView.findViewById<TextView>((R.id.articleTeaserTitle))
    private var summaryView = itemView.findViewById<TextView>(R.id.articleTeaserSummary)
    private var container = itemView.findViewById<ConstraintLayout>(R.id.container)
}

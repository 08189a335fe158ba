/*
 * Feeds a RecyclerView with article teaser cards plus an optional trailing show-more/show-less
 * button. Each teaser gets one of three card layouts, chosen from its image, video and scale-hint
 * fields, and TeaserCardBinder fills the card. The button flips the expanded flag and rebinds the
 * whole list, so the visible teasers switch between the first one and all of them. Collapsing also
 * reports the first teaser's category to the listener.
 */
package dk.velrotor.mobile_edition.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder

import dk.velrotor.mobile_edition.MobileEditionLayouts
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.MobileEditionStrings

class TeaserListAdapter(
        private val module: MobileEditionModule,
        private val teasers: List<Teaser>,
        private var expanded: Boolean,
        private val collapsedListener: OnListCollapsedListener
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder, so they must stay
     * distinct.
     */
    private val topImageType = 1
    private val leftImageType = 2
    private val textOnlyType = 3
    private val buttonType = 4
    private var binder = TeaserCardBinder(module)
    /**
     * Fixed at construction from the initial expanded value, so toggling later never adds or
     * removes the button; a list built expanded, or holding one teaser or none, never shows it.
     */
    private var collapsed = teasers.size > 1 && !expanded
    private val resources: AppResources = ContextHolder.instance.appResources

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    /**
     * Reads expanded after toggling, so the listener fires only on a change to collapsed, and only
     * when a first teaser exists.
     */
    private fun onToggleClick(view: View) {
        toggleExpanded()
        if (!expanded && teasers.size > 0) {
            collapsedListener.onListCollapsed(teasers[0].category)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ArticleTeaserViewHolder) {
            binder.bind(teasers[position], holder)
        }
        if (holder is ButtonViewHolder) {
            if (holder.button != null) {
                // showMore is formatted with the full teaser count, e.g. 5 for a list of five even
                // while only one is shown.
                holder.button.setText(
                        if (expanded) resources.getString(MobileEditionStrings.showLess)
                        else resources.getFormattedString(MobileEditionStrings.showMore, teasers.size)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            topImageType -> {
                val view = LayoutInflater.from(parent.context).inflate(MobileEditionLayouts.topImage, parent, false)
                ArticleTeaserViewHolder(view)
            }
            leftImageType -> {
                val view = LayoutInflater.from(parent.context).inflate(MobileEditionLayouts.leftImage, parent, false)
                ArticleTeaserViewHolder(view)
            }
            textOnlyType -> {
                val view = LayoutInflater.from(parent.context).inflate(MobileEditionLayouts.textOnly, parent, false)
                ArticleTeaserViewHolder(view)
            }
            buttonType -> {
                val view = LayoutInflater.from(parent.context).inflate(MobileEditionLayouts.button, parent, false)
                val buttonViewHolder = ButtonViewHolder(view)
                if (buttonViewHolder.button != null) {
                    buttonViewHolder.button.setOnClickListener { onToggleClick(it) }
                }
                buttonViewHolder
            }
            else -> throw UninitializedPropertyAccessException("lateinit property view has not been initialized")
        }
    }

    override fun getItemCount(): Int {
        // Collapsed shows at most the first teaser, and the button adds one slot at the end; four
        // teasers built collapsed give 1 + 1 = 2 items, and after expanding 4 + 1 = 5, with the
        // button staying last.
        return (if (expanded) teasers.size else minOf(1, teasers.size)) + (if (collapsed) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        // The last slot is the button only when collapsed; every other position maps directly to a
        // teaser index.
        if (collapsed && position == itemCount - 1) {
            return buttonType
        }
        return teasers[position].let {
            when {
                it.imageUrl != null || it.videoUrl != null -> topImageType
                it.scaleHint != null -> leftImageType
                else -> textOnlyType
            }
        }
    }
}

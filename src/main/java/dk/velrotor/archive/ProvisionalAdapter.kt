/*
 * Shows provisional items as a RecyclerView list of cover tiles, each with an icon, a date title
 * and a tap that reports the item to a ProvisionalItemListener. ListAdapter works out list changes
 * with the shared callback from ProvisionalDiff. onCreateViewHolder inflates a tile and caches its
 * views in ProvisionalViewHolder, and onBindViewHolder fills them for one position.
 */
package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.AspectImageView

class ProvisionalAdapter(

    private val callback: ProvisionalItemListener

) : ListAdapter<ProvisionalItem, ProvisionalAdapter.ProvisionalViewHolder>(ProvisionalDiff.getDiffCallback()) {

    class ProvisionalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder with as?, so a missing id or another view type
         * leaves null and each bind step skips that view.
         */
        private val titleView = view.findViewById<View>(DemoViewHolder.provisionalTitle) as? TextView
        private val iconView = view.findViewById<View>(DemoViewHolder.provisionalIcon) as? AspectImageView
        private val coverView = view.findViewById<View>(DemoViewHolder.provisionalCover) as? AspectImageView
        fun getTitleView() = titleView
        fun getCoverView() = coverView
        fun getIconView() = iconView
    }

    /**
     * Only the item reaches the listener; the tapped view is not passed on.
     */
    private fun notifyItemClicked(item: ProvisionalItem, view: View) {
        callback.onItemClick(item)
    }

    override fun onBindViewHolder(holder: ProvisionalViewHolder, position: Int) {
        val item = getItem(position)

        // The cover's aspect ratio is set only when the item has a largestFrontPage, from its
        // width and height.
        item.largestFrontPage?.let {
            holder.getCoverView()?.setAspectRatio(it.width, it.height)
        }

        // Folder 11600 has its own icon
        if (item.folderId.toInt() == 11600) {
            holder.getIconView()?.setImageResource(ArchiveIdsPrimary.third)
        } else {
            holder.getIconView()?.setImageResource(ArchiveIdsPrimary.second)
        }

        // Covers of items published today or yesterday load at Priority.HIGH; all others load at
        // NORMAL.
        val today = item.publicationDate == DateHelper.today()
        val yesterday = item.publicationDate == DateHelper.yesterday()
        val highPriority = today || yesterday

        holder.getCoverView()?.let {
            // Int.MIN_VALUE is Glide's original-size value, so the image loads at its source size;
            // the placeholder shows until it arrives, then a 400 ms cross-fade.
            Glide
                .with(it)
                .load(item.coverImageUrl)
                .apply(
                    RequestOptions()
                        .override(Int.MIN_VALUE, Int.MIN_VALUE)
                        .placeholder(ArchiveIdsPrimary.first)
                        .priority(if (highPriority) Priority.HIGH else Priority.NORMAL)
                )
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(it)
        }

        // Only the first character is title-cased, e.g. "monday 3 june" becomes "Monday 3 june";
        // an empty string is left as is.
        val dateShort = item
            .formattedPublicationDateDetailed
            .let {
                if (it.isNotEmpty()) {
                    it[0].titlecaseChar() + it.substring(1)
                } else {
                    it
                }
            }

        holder.getTitleView()?.text = dateShort

        // Only the cover is clickable, not the title or icon.
        holder.getCoverView()?.setOnClickListener {
            notifyItemClicked(item, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvisionalViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(ArchiveIdsSecondary.second, parent, false)

        return ProvisionalViewHolder(view)
    }
}

/*
 * Shows feed items as cards in a RecyclerView. An AsyncListDiffer holds the current list:
 * submitList diffs the new list in the background, matching rows by id and comparing them with
 * equals, then dispatches the resulting updates to this adapter. onCreateViewHolder picks one of
 * three layouts by view type, and each uses ItemViewHolder. Its bind fills whichever views that
 * layout has and forwards row clicks to the optional Interaction.
 */
package dk.velrotor.live_feed.tabbaritem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.view.AspectImageView
import dk.velrotor.live_feed.Ids
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.StringIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(private val interaction: Interaction?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewTypeDefault = 0
    private val viewTypeSmall = 1
    private val viewTypeLarge = 2

    /**
     * areItemsTheSame decides identity by id, so an item keeps its row when its contents change.
     * areContentsTheSame uses FullRSS equality to decide whether that row must be rebound.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<FullRSS>() {
        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem.id == newItem.id
        }
    }

    /**
     * The differ notifies this adapter of changes, and its currentList is the only list that
     * getItemCount and onBindViewHolder read.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * AsyncListDiffer ignores a resubmission of the same list instance, so callers must pass a new
     * list to see changes.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemViewHolder instances are bound, and any other holder is left untouched.
        when (holder) {
            is ItemViewHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The large layout is inflated first and serves both viewTypeLarge and any view type not
        // listed below.
        val largeRss = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.live_feed_item_large, parent, false)
        val fullViewHolder = ItemViewHolder(largeRss, interaction)

        return when (viewType) {
            viewTypeLarge -> fullViewHolder
            viewTypeSmall -> {
                val smallRss = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.live_feed_item_small, parent, false)
                ItemViewHolder(smallRss, interaction)
            }
            viewTypeDefault -> {
                val normalRss = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.live_feed_item, parent, false)
                ItemViewHolder(normalRss, interaction)
            }
            else -> fullViewHolder
        }
    }

    class ItemViewHolder(
        itemView: View,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        private fun onClick(item: FullRSS, it: View) {
            // adapterPosition is the holder's current position and can be RecyclerView.NO_POSITION
            // (-1) while the row is being removed.
            interaction?.onItemClick(adapterPosition, item)
        }

        private fun loadImage(path: String?, view: ImageView?) {
            // A missing view or a null or empty path leaves the ImageView as it was.
            if (view != null && path != null && path.isNotEmpty()) {
                Glide.with(view.context).load(path).into(view)
            }
        }

        /**
         * Views are looked up on every bind. Subtitle and image are null-checked because a layout
         * may lack them.
         */
        fun bind(item: FullRSS) {
            itemView.setOnClickListener { onClick(item, it) }
            val rssImage = itemView.findViewById<AspectImageView>(Ids.rss_image)
            val rssTextTitle = itemView.findViewById<TextView>(Ids.rss_title)
            val rssTextSubtitle = itemView.findViewById<TextView>(Ids.rss_subtitle)
            val rssTextPublishing = itemView.findViewById<TextView>(Ids.rss_published)
            val rssTextCategory = itemView.findViewById<TextView>(Ids.rss_category)

            if (!item.category.isNullOrEmpty()) {
                rssTextCategory.visibility = View.VISIBLE
                rssTextCategory.text = item.category
            } else {
                rssTextCategory.visibility = View.GONE
            }

            // Presence is checked on published, but parsing reads publishedTimestamp with the
            // yyyy-MM-dd HH:mm pattern.
            if (!item.published.isNullOrEmpty()) {
                val parser = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).apply { }
                val date = parser.parse(item.publishedTimestamp)

                // Today's date as yyyy-MM-dd is compared as a string with publishedDate. A match
                // selects the time-of-day pattern and anything else selects the full-date pattern,
                // both read from resources.
                val currentDate =
                    SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()
                val rssDate = item.publishedDate
                val pattern = if (rssDate == currentDate) {
                    ContextHolder.instance.appResources.getString(StringIds.live_feed_time_format_today)
                } else {
                    ContextHolder.instance.appResources.getString(StringIds.live_feed_date_format)
                }

                val formatter = SimpleDateFormat(pattern, Locale.getDefault()).apply { }
                val formattedDate = formatter.format(date)

                rssTextPublishing.text = formattedDate
            } else {
                rssTextPublishing.text = ""
            }

            // Subtitle and title are written only when non-empty.
            if (!item.subtitle.isNullOrEmpty() && rssTextSubtitle != null) {
                rssTextSubtitle.text = item.subtitle
            }

            if (!item.title.isNullOrEmpty()) {
                rssTextTitle.text = item.title
            }

            rssImage?.let {
                if (item.image != null && item.image!!.isNotEmpty()) {
                    val imageSize = item.imageSize
                    val width = imageSize.width
                    val height = imageSize.height
                    // A zero or negative dimension skips setAspectRatio and only logs a warning,
                    // and the image is still loaded.
                    if (width > 0 && height > 0) {
                        rssImage.setAspectRatio(width, height)
                    } else {
                        L.warn(
                            "LiveFeedAdapter",
                            "Unknown RSS image size ${width}x${imageSize.height} on rss ${item.title}"
                        )
                    }
                    val originalPath = item.image
                    val relativeLocalPath = item.getLocalImageName(originalPath)
                    val storage = Storage.getInstance()
                    if (storage.fileExists(relativeLocalPath)) {
                        val fileUrl =
                            "file://" + Storage.getInstance().getFile(relativeLocalPath).absolutePath
                        loadImage(
                            fileUrl,
                            rssImage
                        )
                    } else {
                        loadImage(item.image, rssImage)
                    }
                    rssImage.visibility = View.VISIBLE
                } else {
                    // Clearing the drawable stops a recycled holder from showing the previous
                    // item's picture.
                    rssImage.setImageDrawable(null)
                    rssImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Receives the clicked row's adapter position together with its item.
     */
    interface Interaction {
        fun onItemClick(position: Int, item: FullRSS)
    }
}

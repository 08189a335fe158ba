/*
 * Shows archive teasers in a RecyclerView, one row per teaser, each captioned with how many years
 * ago it appeared. submitData replaces the years and hands the teasers to an AsyncListDiffer,
 * which diffs them off the main thread. Bound rows read the teaser from the differ's current list
 * and the caption from the years at the same adapter position. Clicks go to the optional listener
 * with the row's position and teaser.
 */
package dk.velrotor.archive_teaser

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging

internal class ArchiveTeaserAdapter(
    private val interaction: ItemClickListener?,
    private val moduleConfiguration: ArchiveTeaserModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Parallel to the teaser list by index. Every view holder receives this same instance, so
     * clearing and refilling it changes what existing holders read.
     */
    private val yearsList = mutableListOf<String>()

    private val diffCallback = ArchiveTeaserDiffCallback()

    /**
     * Owns the displayed teasers; currentList changes only after a background diff, not when
     * submitList returns.
     */
    private val differ = AsyncListDiffer(this, diffCallback)
    fun submitData(
        list: List<ArchiveTeaserJson.TeaserArchive>,
        years: List<String>
    ) {
        // Years are replaced at once while the teaser list swaps in later, so the two can be
        // briefly out of step.
        this.yearsList.clear()
        this.yearsList.addAll(years)
        differ.submitList(list)
    }


    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArchiveTeaserItemViewHolder -> {
                holder.bind(differ.currentList[position], moduleConfiguration)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.archive_teaser_item, parent, false)
        // All rows use one view type, so viewType is ignored.
        return ArchiveTeaserItemViewHolder(view, yearsList, interaction)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, item: ArchiveTeaserJson.TeaserArchive)
    }

    private class ArchiveTeaserDiffCallback : DiffUtil.ItemCallback<ArchiveTeaserJson.TeaserArchive>() {
        override fun areContentsTheSame(
            oldItem: ArchiveTeaserJson.TeaserArchive,
            newItem: ArchiveTeaserJson.TeaserArchive
        ): Boolean {
            // Relies on TeaserArchive's equals to decide whether a row must be rebound.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: ArchiveTeaserJson.TeaserArchive,
            newItem: ArchiveTeaserJson.TeaserArchive
        ): Boolean {
            // Two teasers count as the same row when customer and catalog both match, so a changed
            // image keeps its row.
            return oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog
        }
    }


    class ArchiveTeaserItemViewHolder(
        itemView: View,
        private val yearsList: List<String>,
        private val listener: ItemClickListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.image)
        private val yearText = itemView.findViewById<TextView>(R.id.year)
        private val container = itemView.findViewById<ConstraintLayout>(R.id.itemContainer)
        fun bind(
            item: ArchiveTeaserJson.TeaserArchive,
            moduleConfiguration: ArchiveTeaserModuleConfiguration
        ) {
            // Reads adapterPosition when the click happens, not when the row was bound.
            fun onItemClicked(clicked: View) {
                listener?.onItemClick(adapterPosition, item)
            }

            itemView.setOnClickListener { onItemClicked(it) }
            // Only the first image alternative is used; an empty url skips loading and leaves the
            // image view as it was.
            if (item.imageAlternatives[0].url.isNotEmpty()) {
                val teaserImage = item.imageAlternatives[0]
                // Requests the image at the alternative's own width and height, truncated to whole
                // pixels, fading it in over 400 ms.
                Glide.with(itemView.context).load(teaserImage.url)
                    .apply(RequestOptions()
                        .override(teaserImage.width.toInt(), teaserImage.height.toInt()))
                    .transition(DrawableTransitionOptions().crossFade(400)).into(image)
            }
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as an unknown name; the background then stays unchanged and the error is logged.
                if (!moduleConfiguration.moduleBackgroundColor
                        .isNullOrEmpty()
                ) container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.error(itemView, "error parsing color in Archive teaser adapter")
            }

            // For years "1" and "5", the first row uses the singular string and the second the
            // plural one, each filled with its year.
            val year = yearsList[adapterPosition]
            // singular wording for one year, plural wording otherwise
            if (year == "1") {
                yearText.text =
                    ContextHolder.instance.appResources.getString(R.string.archive_teaser_year_ago, year)
            } else {
                yearText.text =
                    ContextHolder.instance.appResources.getString(R.string.archive_teaser_years_ago, year)
            }
        }

    }
}

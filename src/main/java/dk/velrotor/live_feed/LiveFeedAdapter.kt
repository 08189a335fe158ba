/*
 * Shows feed items in a RecyclerView, using AsyncListDiffer to diff each submitted list off the
 * main thread and posting the changes to this adapter. getItemCount and onBindViewHolder both read
 * differ.currentList, so bound positions follow the last list the differ applied. Each
 * ItemViewHolder reads the module configuration once, when created, for its background colour and
 * whether images are hidden. bind then fills in the title, a time or date label and an image
 * loaded with Glide. Clicks report the item and the holder's current adapter position to the
 * optional listener.
 */
package dk.velrotor.live_feed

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
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

class LiveFeedAdapter(
        private val interaction: ItemClickListener?,
        private val moduleConfiguration : LiveFeedModuleConfiguration
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the clicked item and the holder's adapter position at click time, which can differ
     * from the position it was bound at.
     */
    interface ItemClickListener {
        fun onItemClick(item: FullRSS, position: Int)
    }
    class ItemViewHolder
    constructor(
            itemView: View,
            moduleConfiguration: LiveFeedModuleConfiguration,
            private val interaction: ItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val dateView = itemView.findViewById<TextView>(R.id.date)
        // Not private, so onViewRecycled can reach the view's context.
        val imageView = itemView.findViewById<ImageView>(R.id.image)
        private val container = itemView.findViewById<ConstraintLayout>(R.id.container)

        // Set once from the configuration and read on every bind.
        private var hideImage = false
        private var item: FullRSS? = null

        // Color.parseColor throws IllegalArgumentException for a string it cannot read. That is
        // logged, and the layout's own background stays.
        init {
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty())
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            }
            catch(e: IllegalArgumentException ) {
                Logging.error(this, "error parsing color in Live Feed teaser adapter")
            }

            // disableImages is nullable, so only an explicit true hides images.
            if (moduleConfiguration.disableImages == true) {
                hideImage = true
            }
        }

        fun bind(
                item: FullRSS,
                position: Int
        ) = with(itemView) {
            // The listener reads item and adapterPosition when the click happens, not when it is
            // bound. It therefore reports the latest bound item at its current place, even after
            // the list has moved it.
            setOnClickListener {
                interaction?.let { interaction ->
                    val item = this@ItemViewHolder.item

                    val currentPosition = this@ItemViewHolder.adapterPosition
                    // NO_POSITION means the holder has no adapter position at the moment, and such
                    // clicks are dropped.
                    if (currentPosition != RecyclerView.NO_POSITION)
                        interaction.onItemClick(item!!, currentPosition)
                }
            }
            this@ItemViewHolder.item = item

            // The empty text is set explicitly, because a recycled holder would otherwise keep the
            // previous item's title.
            if (!item.title.isNullOrEmpty()) {
                titleView.text = item.title
            } else {
                titleView.text = ""
            }

            val articleDate = item.published

            if (!articleDate.isNullOrEmpty()){
                val input = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                // SimpleDateFormat.parse throws ParseException if publishedTimestamp does not
                // start in the yyyy-MM-dd HH:mm pattern.
                val inputDate = input.parse(item.publishedTimestamp)
                // Today is formatted in the same yyyy-MM-dd pattern, so the choice below is a
                // plain string equality with publishedDate. A publishedDate in any other form
                // falls to the date format.
                val currentDateFormatted = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()
                val tempDay = item.publishedDate
                // Items published today only show the time, older ones the date
                val outputFormatted = if (tempDay == currentDateFormatted){
                    SimpleDateFormat(
                        ContextHolder.instance.appResources.getString(
                            R.string.timeFormat
                        ),
                        Locale.getDefault()
                    )
                } else {
                    SimpleDateFormat(
                        ContextHolder.instance.appResources.getString(
                            R.string.dateFormat
                        ),
                        Locale.getDefault()
                    )
                }
                val dateString = outputFormatted.format(inputDate)
                dateView.text = dateString
            } else {
                dateView.text = ""
            }

            // Every branch either loads an image or clears the drawable, and also sets visibility.
            // This keeps a recycled view from showing the previous item's picture.
            if (hideImage == false) {
                if (!item.image.isNullOrEmpty() && item.image.length > 0){
                    val articleImageFile = item.getLocalImageName(item.image)
                    if (Storage.getInstance().fileExists(articleImageFile)) {
                        loadImage("file://${Storage.getInstance().getFile(articleImageFile).absolutePath}", imageView)
                    }
                    else {
                        loadImage(item.image, imageView)
                    }
                    imageView.visibility = View.VISIBLE
                }
                else{
                    imageView.setImageDrawable(null)
                    imageView.visibility = View.GONE
                }
            }
            else {
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            }
        }

        // Does nothing for a null view or an empty URL. Otherwise Glide loads into the view,
        // center-cropped, with a 400 ms timeout.
        private fun loadImage(
                mediaUrl: String?,
                imageView: ImageView?
        ) {
            if (imageView == null) {
                return
            }
            if (mediaUrl.isNullOrEmpty()) {
                return
            }
            Glide.with(imageView.context)
                    .load(mediaUrl)
                    .centerCrop()
                    .apply(RequestOptions().timeout(400))
                    .into(imageView);
            return
        }
    }
    /**
     * Items are matched by id. Their contents count as equal only when id, title, description,
     * image and link all match, so a change in publication time alone does not rebind the row.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<FullRSS>() {
        // Gives the same result as Kotlin's null-safe ==: true when both are null or both are
        // equal strings.
        private fun sameValue(
            input1: String?,
            input2: String?
        ): Boolean {
            return if (input1 != null && input2 != null) {
                input1 == input2
            } else {
                input1 == null && input2 == null
            }
        }
        override fun areItemsTheSame(
                oldItem: FullRSS,
                newItem: FullRSS
        ): Boolean =
                oldItem.id == newItem.id
        override fun areContentsTheSame(
                oldItem: FullRSS,
                newItem: FullRSS
        ): Boolean =
        sameValue(oldItem.id, newItem.id) &&
        sameValue(oldItem.title, newItem.title) &&
        sameValue(oldItem.description, newItem.description) &&
        sameValue(oldItem.image, newItem.image) &&
        sameValue(oldItem.link ,newItem.link)
    }

    /**
     * currentList changes only when the computed diff is applied, not at the moment submitList is
     * called.
     */
    private val differ =
            AsyncListDiffer(
                    this,
                    diffCallback
            )

    /**
     * AsyncListDiffer ignores the same list instance it already holds, so a list that is mutated
     * and then resubmitted shows no change.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    /** A copy of the items shown, in order: the positions the clicks report. */
    val currentList: List<FullRSS> get() = ArrayList(differ.currentList)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * onCreateViewHolder only creates ItemViewHolder, so the other branch never runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ItemViewHolder -> {
                val item = differ.currentList.get(position)

                holder.bind(item, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)

        val holder = ItemViewHolder(view, moduleConfiguration, interaction)

        // Items take 90% of the smallest screen width, or of half of it on large screens
        val smallestScreenWidthDp = parent.resources.configuration.smallestScreenWidthDp
        // Converts dp to pixels. For example, 360 dp at density 3 gives 1080 px; with divider 1
        // the width is floor(1080 * 0.9) = 972 px.
        val smallestScreenWidthDpx = smallestScreenWidthDp * parent.resources.displayMetrics.density
        val threshold = 600
        // For example, 600 dp at density 2 gives 1200 px; halved this is 600, so items are 540 px
        // wide.
        val divider = if (smallestScreenWidthDp >= threshold) {
            2
        } else {
            1
        }
        val itemwidth : Int = floor(smallestScreenWidthDpx / divider * 0.9).toInt()
        // Replaces the width from the inflated layout params. It is computed once per holder, not
        // on each bind.
        holder.itemView.layoutParams.width = itemwidth
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when(holder){
            is ItemViewHolder -> {
                Glide.with(holder.imageView.context)
            }
        }
    }

    companion object
}

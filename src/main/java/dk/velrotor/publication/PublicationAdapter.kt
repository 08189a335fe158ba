/*
 * Shows publication front-page images in a RecyclerView, each with a formatted date under it.
 * Lists enter through submitList into an AsyncListDiffer, and the differ's currentList drives the
 * item count and the binding. onCreateViewHolder inflates a single item layout, and in fullscreen
 * mode it stretches the item and its image after the holder has sized them. Each ItemViewHolder
 * sets its image height once from the Interaction's column count. bind loads the image with Glide
 * and hands a capitalised date back to Interaction.bindDate, and image clicks go to
 * Interaction.onItemClicked.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.TransformationUnitDisplay

class PublicationAdapter(
    private val interaction: Interaction?,
    private val fullscreen: Boolean,
    private val moduleDateFormat: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    interface Interaction {
        fun getColumnCount(): Int
        fun onItemClicked(item: ProvisionalItem)
        fun bindDate(date: String, tv: TextView)
    }

    /**
     * Items count as the same only when their equals holds, and two items that count as the same
     * then differ in content only if their payload differs.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<ProvisionalItem>() {
        override fun areItemsTheSame(
            oldItem: ProvisionalItem,
            newItem: ProvisionalItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ProvisionalItem,
            newItem: ProvisionalItem
        ): Boolean {
            return oldItem.payload == newItem.payload
        }
    }

    /**
     * The differ sends its insert, remove and change notifications to this adapter, and its
     * currentList changes only once a diff has finished.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    fun submitList(list: List<ProvisionalItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder is ItemViewHolder) {
            holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.module_publication_image_item, parent, false),
            interaction,
            moduleDateFormat
        ).also {
            // This runs after the holder's init, so in fullscreen mode WRAP_CONTENT replaces the
            // image height that computeImageHeight set.
            if (fullscreen) {
                it.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.imageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    class ItemViewHolder(
        itemView: View,
        private val interaction: Interaction?,
        private val moduleDateFormat: String
    ) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.publication_iv)
        private val dateView: TextView = itemView.findViewById(R.id.tv_publication_date)
        private var item: ProvisionalItem? = null

        /**
         * A null interaction counts as column count 0. In that case the height is a fixed dp value
         * converted with the screen density, so at density 2.0 a phone gets 150 dp → 300 px.
         */
        private fun computeImageHeight(): Int {
            val displayMetrics =  ContextHolder.instance.context.resources.displayMetrics
            return when (val columnCount = interaction?.getColumnCount() ?: 0) {
                0 -> when {
                    isTablet() -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230f, displayMetrics).toInt()
                    else -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, displayMetrics).toInt()
                }
                // The column value is offset by 50 before conversion
                else -> TransformationUnitDisplay().toPixels(columnCount - 50)
            }
        }

        /**
         * item is set only by bind, so this assumes bind has run before any click reaches the
         * image.
         */
        private fun onImageClick(view: View) {
            interaction?.onItemClicked(item!!)
        }

        /**
         * Reads the is_tablet boolean resource through the context held by ContextHolder, not
         * through the item view's context.
         */
        private fun isTablet(): Boolean {
            return ContextHolder.instance.context.resources.getBoolean(com.velrotor.reader.base.R.bool.is_tablet)
        }

        /**
         * This runs once per holder, so a later change in column count does not resize holders
         * that already exist.
         */
        init {
            imageView.layoutParams.height = computeImageHeight()
            imageView.setOnClickListener { onImageClick(it)  }
        }

        /**
         * Returns null when interaction is null, otherwise Unit. The width and height override is
         * applied only when the front page reports both. The decoded resource is disk-cached, and
         * the image cross-fades in over 400 ms.
         */
        @SuppressLint("SimpleDateFormat")
        fun bind(item: ProvisionalItem): Unit? {
            this.item = item
            val image

                    = item.smallestFrontPage
            val width: Int? = image?.width
            val height: Int? = image?.height
            Glide.with(itemView.context).load(image?.url).apply(RequestOptions().placeholder(R.drawable.publication_default_image)).apply(if (width != null && height != null) RequestOptions().override(width, height) else RequestOptions()).diskCacheStrategy(
                DiskCacheStrategy.RESOURCE).transition(
                DrawableTransitionOptions().crossFade(400)).into(imageView)
            var formattedDate = DateHelper.formatDate(item.publicationDate, moduleDateFormat)
            return interaction?.run {
                // Only the first character is uppercased, so "monday" becomes "Monday". The empty
                // check avoids indexing an empty string, and this runs only when interaction is
                // non-null.
                if(formattedDate.isNotEmpty()) formattedDate = formattedDate[0].uppercaseChar().toString() + formattedDate.substring(1)
                bindDate(formattedDate, dateView)
            }
        }
    }
}

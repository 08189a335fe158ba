/*
 * Shows provisional items as cover images in a RecyclerView. Callers hand whole lists to
 * submitList. An AsyncListDiffer compares each new list with the shown one through the diff
 * callback and tells the adapter which rows changed. Each bound holder loads its item's smallest
 * front page with Glide and reports taps and finished loads through the optional Interaction.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class ProvisionalItemAdapter(
    private val interaction: Interaction? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = ProvisionalItemDiffCallback()
    /**
     * The differ owns the shown list. The item count and binding read differ.currentList, which
     * switches to a new list only after its diff has been worked out off the main thread.
     */
    private val differ = AsyncListDiffer(this, diffCallback)


    fun submitList(list: List<ProvisionalItem>) {
        // Submitting the same list instance again does nothing, so any change needs a new list.
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProvisionalItemViewHolder -> holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProvisionalItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.provisional_cover_item, parent, false),
            interaction
        )
    }

    /**
     * onCoverLoaded fires on every successful load, cache hits included, so a single item can
     * report many times while scrolling.
     */
    interface Interaction {
        fun onItemClick(position: Int, item: ProvisionalItem)
        fun onCoverLoaded()
    }


    class ProvisionalItemViewHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {
            // Each bind replaces the click listener, so a recycled row reports its new item.
            itemView.setOnClickListener {
                handleClick(item, it)
            }

            val image = itemView.findViewById<ImageView>(R.id.image)

            // Throws if the item has no smallest front page. Glide then decodes at exactly that
            // page's width and height, and the placeholder shows until the load ends.
            val frontPage = item.smallestFrontPage!!
            val options = RequestOptions().placeholder(R.drawable.cover_placeholder)

            val requestOptions = RequestOptions().override(frontPage.width, frontPage.height)

            // Loading into the same image view cancels the request from the row's previous bind,
            // so a stale cover does not appear after recycling. The new cover fades in over 400
            // ms.
            return Glide.with(itemView.context)
                .load(frontPage.url)
                .apply(options)
                .apply(requestOptions)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ):
                            Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still put the drawable into the image view.
                        interaction?.onCoverLoaded()
                        return false
                    }
                })
                .transition(
                    DrawableTransitionOptions().crossFade(400)
                )
                .into(image)
        }

        private fun handleClick(item: ProvisionalItem, view: View) {
            // The position is read at tap time, so it may be RecyclerView.NO_POSITION while the
            // row is being removed.
            interaction?.onItemClick(adapterPosition, item)
        }
    }


    class ProvisionalItemDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {

        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            // Rows with the same catalog count as one item, so a change to other fields animates
            // as an update rather than a removal and insertion.
            return oldItem.catalog == newItem.catalog
        }

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem == newItem
        }

    }


}

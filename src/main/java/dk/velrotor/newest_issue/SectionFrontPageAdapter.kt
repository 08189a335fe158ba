/*
 * Shows a section's front pages as cover thumbnails in a RecyclerView, in the same way as the
 * provisional item adapter. submitList passes each new list to an AsyncListDiffer, which diffs it
 * off the main thread and updates the rows. Each holder loads its page's highest-resolution image
 * with Glide and reports taps and completed loads to the optional Interaction.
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
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage

class SectionFrontPageAdapter(
    private val interaction: Interaction? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = SectionFrontPageDiffCallback()
    /**
     * getItemCount and onBindViewHolder both read differ.currentList, so they always agree on the
     * list being shown.
     */
    private val differ = AsyncListDiffer(this, diffCallback)


    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        when (holder) {
            is SectionFrontPageViewHolder -> holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Uses the provisional cover item layout for every view type, so the holder expects a
        // child view with the id image.
        return SectionFrontPageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.provisional_cover_item, parent, false),
            interaction
        )
    }

    /**
     * The adapter takes a nullable Interaction, and when it is null, taps and finished loads go
     * unreported.
     */
    interface Interaction {
        fun onItemClick(position: Int, item: ProvisionalSectionFrontPage)
        fun onCoverLoaded()
    }


    class SectionFrontPageViewHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalSectionFrontPage): ViewTarget<ImageView, Drawable> {
            itemView.setOnClickListener {
                handleClick(item, it)
            }

            val image = itemView.findViewById<ImageView>(R.id.image)
            // Picks the page's largest image. The page!! below throws if none is found, and Glide
            // is told to decode at exactly that width and height.
            val page = item.findImageWithHighestResolution()
            val options = RequestOptions().placeholder(R.drawable.cover_placeholder)

            val requestOptions = RequestOptions().override(page!!.width, page.height)

            // A new request into the same image cancels the one started by the row's previous
            // bind.
            return Glide.with(itemView.context)
                .load(page.url)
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

                    // Called for cache hits too, so onCoverLoaded can fire many times for the same
                    // page while the list scrolls.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        interaction?.onCoverLoaded()
                        // False passes the drawable on to the view target, which shows it with the
                        // 400 ms cross-fade.
                        return false
                    }
                })
                .transition(
                    DrawableTransitionOptions().crossFade(400)
                )
                .into(image)
        }

        private fun handleClick(item: ProvisionalSectionFrontPage, view: View) {
            // adapterPosition is the row's position at tap time, and it can be NO_POSITION while
            // the row is leaving.
            interaction?.onItemClick(adapterPosition, item)
        }
    }


    class SectionFrontPageDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {

        override fun areItemsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ): Boolean {
            // A page is identified by its page number, so a page whose number changes counts as
            // removed and inserted. Any other difference, found by equals, updates the same row.
            return oldItem.pageNumber == newItem.pageNumber
        }

        override fun areContentsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ): Boolean {
            return oldItem == newItem
        }

    }


}

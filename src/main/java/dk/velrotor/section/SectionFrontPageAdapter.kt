/*
 * Feeds a RecyclerView with front pages. submitList hands each new list to an AsyncListDiffer,
 * which diffs it against the current list off the main thread using DiffCallback and then
 * dispatches the changes to this adapter. getItemCount and onBindViewHolder both read the differ's
 * currentList, so they agree with the last list it applied. Every row is an ItemViewHolder that
 * loads the page's highest-resolution image with Glide and reports taps to the optional
 * Interaction.
 */
package dk.velrotor.section

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration

class SectionFrontPageAdapter(
    private val interaction: Interaction?,
    private val moduleConfiguration: SectionModuleConfiguration,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val itemCallback: DiffUtil.ItemCallback<ProvisionalSectionFrontPage> = DiffCallback()

    /**
     * Property initializers run top to bottom, so itemCallback must stay declared above this line
     * or the differ would receive null.
     */
    private val differ =
        AsyncListDiffer(this, itemCallback)

    /**
     * AsyncListDiffer ignores a list that is the same instance as the current one, so callers must
     * pass a new list object for changes to show.
     */
    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds ItemViewHolder, so this branch covers every row.
        when (holder) {
            is ItemViewHolder -> differ.currentList[position].let { item ->
                holder.bindItem(item, moduleConfiguration)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(
        view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_section_front_page,
            parent,
            false
        ),
        interaction = interaction
    )


    class ItemViewHolder(
        view: View,
        private val interaction: Interaction?,
    ) : RecyclerView.ViewHolder(view) {

        // The click listener is set again on every bind, so a recycled view always reports the
        // item it currently shows. When no image is found, Glide gets a null model and no size
        // override. Otherwise the decode size is the image's own pixel size, for example 1200 by
        // 1600, not the view's size.
        fun bindItem(item: ProvisionalSectionFrontPage, moduleConfiguration: SectionModuleConfiguration): ViewTarget<ImageView, Drawable> = itemView.run {

            val bindView = this.findViewById<ImageView>(R.id.front_page_image)
            this.setOnClickListener {
                interaction?.onItemSelected(item)
            }
            val image = item.findImageWithHighestResolution()
            Glide.with(itemView.context)
                    .load(image?.url)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder))
                    .apply(if (image != null) RequestOptions().override(image.width, image.height) else RequestOptions())
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(bindView)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {

        override fun areItemsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            // Rows are matched by page number alone, so two pages with the same number count as
            // the same row.
            return oldItem.pageNumber == newItem.pageNumber
        }

        override fun areContentsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            return oldItem == newItem
        }
    }

    interface Interaction {
        fun onItemSelected(item: ProvisionalSectionFrontPage)
    }
}

/*
 * Holds the views of an article teaser card, which TeaserCardBinder fills; every view but the
 * container is nullable, so a layout may leave it out.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.R

class ArticleTeaserViewHolder(itemView: View) : ViewHolder(itemView) {
    /**
     * Required: construction throws if the layout lacks it, and the other views are searched only
     * inside it.
     */
    val root = itemView.findViewById<ViewGroup>(R.id.article_teaser)!!
    val image: ImageView? = root.findViewById(R.id.article_image)
    val lead: TextView? = root.findViewById(R.id.lead)
    val badge: TextView? = root.findViewById(R.id.badge)
    val kicker: TextView? = root.findViewById(R.id.kicker)
    val pageNumber: TextView? = root.findViewById(R.id.page_number)
    val title: TextView? = root.findViewById(R.id.article_title)
}

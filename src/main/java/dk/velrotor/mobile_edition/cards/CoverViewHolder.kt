/*
 * Holds the views of a cover card: title, date, headline, images and top-story text. Every lookup
 * ends in !!, so a layout that lacks any of these ids throws when the holder is constructed rather
 * than when it is bound.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import com.velrotor.reader.view.FontTextView
import dk.velrotor.mobile_edition.R

class CoverViewHolder(itemView: View) : ViewHolder(itemView) {
    val root = itemView.findViewById<ViewGroup>(R.id.cover_image_card)!!
    val title = root.findViewById<TextView>(R.id.title)!!
    val date = root.findViewById<TextView>(R.id.date)!!
    val image = root.findViewById<ImageView>(R.id.image)!!
    val headline = root.findViewById<TextView>(R.id.headline)!!
    val frontPageImage = root.findViewById<AspectImageView>(R.id.front_page_image)!!
    val topStory = root.findViewById<FontTextView>(R.id.top_story)!!
}

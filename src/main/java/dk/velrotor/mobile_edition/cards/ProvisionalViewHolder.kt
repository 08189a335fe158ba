/*
 * Holds the views of a provisional card, all nullable. Image, title and date are searched inside
 * the card view, so they are null whenever the card is missing; the button is searched in the
 * whole item.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.base.view.AspectImageView
import dk.velrotor.mobile_edition.R

class ProvisionalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card: MaterialCardView? = itemView.findViewById(R.id.provisional_card)
    val image: AspectImageView? = card?.findViewById(R.id.front_page_image)
    val title: TextView? = card?.findViewById(R.id.provisional_title)
    val date: TextView? = card?.findViewById(R.id.provisional_date)
    val button: Button? = itemView.findViewById(R.id.provisional_button)
}

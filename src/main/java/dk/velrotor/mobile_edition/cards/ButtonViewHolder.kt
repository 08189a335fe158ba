/*
 * Holds a card's optional button; the reference is null when the layout has no such view.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.Button
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.R

class ButtonViewHolder(itemView: View) : ViewHolder(itemView) {
    val button: Button? = itemView.findViewById(R.id.button)
}

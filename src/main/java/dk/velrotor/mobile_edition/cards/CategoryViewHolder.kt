/*
 * Holds a category row's header and nested list, both filled by CategoryListBinder; the non-null
 * types make construction fail if the layout lacks either view.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.R

class CategoryViewHolder(view: View) : ViewHolder(view) {
    private val card: CardView = view.findViewById(R.id.category_list_card)

    val categoryTitle: TextView = view.findViewById(R.id.category)
    val recyclerView: RecyclerView = view.findViewById(R.id.category_list_recycler_view)
}

/*
 * Holds the videos for the horizontal list inside a module card, inflates each row from
 * item_daily_motion and hands its item to DMViewHolder to bind.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionItem

/**
 * Adapter for the display of Videos from DailyMotion
 */
@Keep
class DailyMotionModuleItemsAdapter() : RecyclerView.Adapter<DMViewHolder>() {

    private val dailyMotionItems = mutableListOf<DailyMotionItem>()

    override fun getItemCount(): Int = dailyMotionItems.size

    /**
     * An empty list is ignored and the previous items remain. A non-empty list replaces the
     * contents and redraws every row.
     */
    fun updateData(items: List<DailyMotionItem>) {
        if (items.isNotEmpty()) {
            dailyMotionItems.clear()
            dailyMotionItems.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: DMViewHolder, position: Int) {
        // Every bind, recycled rows included, sets up the row's player again for the item at this
        // position.
        holder.bind(dailyMotionItems[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DMViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_daily_motion, parent, false)

        return DMViewHolder(view)
    }
}

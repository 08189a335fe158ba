/*
 * Stores video items and creates DailyMotionModuleViewHolder rows from the item_daily_motion
 * layout, sizing the list by how many items it holds.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionItem

@Keep
class DailyMotionItemAdapter() : RecyclerView.Adapter<DailyMotionModuleViewHolder>() {

    /**
     * getItemCount reports this list's size, so every change to it must be followed by a notify
     * call.
     */
    private val dailyMotionItems = mutableListOf<DailyMotionItem>()

    override fun getItemCount(): Int = dailyMotionItems.size

    override fun onBindViewHolder(holder: DailyMotionModuleViewHolder, position: Int) {
    }

    /**
     * An empty list is ignored, so the earlier items stay shown. Otherwise the contents are
     * replaced and the whole list is redrawn.
     */
    fun updateData(items: List<DailyMotionItem>) {
        if (items.isNotEmpty()) {
            dailyMotionItems.clear()
            dailyMotionItems.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DailyMotionModuleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_daily_motion, parent, false)
        return DailyMotionModuleViewHolder(view)
    }

}

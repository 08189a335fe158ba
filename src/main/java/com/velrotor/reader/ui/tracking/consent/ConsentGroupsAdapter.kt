/*
 * Lists consent groups. Each row shows a title, a description, details that are hidden when empty,
 * and a switch. A group that is not enabled shows its switch on and locked. Flipping an enabled
 * switch writes the new state into the item and reports the item through Interaction. setItems
 * replaces the whole list and redraws every row.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R

/** The consent groups, each with its texts and a switch; a required group's switch is on and can't be changed. */
class ConsentGroupsAdapter(context: Context, private val interaction: Interaction) :
    RecyclerView.Adapter<ConsentGroupsAdapter.ViewHolder>() {

    interface Interaction {
        fun onSwitchChanged(consentGroupItem: ConsentGroupItem)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.consent_group_title)
        val description: TextView = view.findViewById(R.id.consent_group_description)
        val details: TextView = view.findViewById(R.id.consent_group_details)
        val switch: SwitchCompat = view.findViewById(R.id.consent_group_switch)
    }

    private val inflater = LayoutInflater.from(context)
    private var items: List<ConsentGroupItem> = emptyList()

    fun setItems(items: List<ConsentGroupItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.consent_group_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.description.text = item.description
        holder.details.text = item.details
        holder.details.visibility = if (item.details.isEmpty()) View.GONE else View.VISIBLE
        // The old listener is removed first because a recycled row's listener belongs to another
        // item. Setting isChecked while it is still attached would write the state into that other
        // item.
        holder.switch.setOnCheckedChangeListener(null)
        // For example, checked false with enabled false shows on, while checked false with enabled
        // true shows off.
        holder.switch.isChecked = item.checked || !item.enabled
        holder.switch.isEnabled = item.enabled
        holder.switch.setOnCheckedChangeListener { _, checked ->
            item.checked = checked
            interaction.onSwitchChanged(item)
        }
    }
}

/*
 * Lists consent links as text rows that show each link's title. A tap passes the link's URL to
 * Interaction. setItems replaces the list and redraws all rows.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R

/** The links under the consent dialog; a tap opens the link's page. */
class ConsentLinksAdapter(context: Context, private val interaction: Interaction) :
    RecyclerView.Adapter<ConsentLinksAdapter.ViewHolder>() {

    interface Interaction {
        fun onLinkClicked(url: String)
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private val inflater = LayoutInflater.from(context)
    private var items: List<ConsentLinkItem> = emptyList()

    fun setItems(items: List<ConsentLinkItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.consent_link_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // Each bind sets a new listener, so a recycled row reports the URL of the item it now
        // shows.
        holder.title.setOnClickListener { interaction.onLinkClicked(item.url) }
    }
}

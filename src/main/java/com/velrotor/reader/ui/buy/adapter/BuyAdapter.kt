/*
 * Shows each purchasable product as a button in a RecyclerView and forwards taps to a callback.
 * Lists go in through ListAdapter, which uses BuyItemDiffCallback to find changes.
 * onCreateViewHolder inflates a row and hands it the shared AppResources, and onBindViewHolder
 * fills the text and wires the click for the item at that position.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

/**
 * Adapter for buy items
 */
class BuyAdapter (
    private val appResources: AppResources,
    private val itemClickCallback: BuyItemClickCallback
) : ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

    /**
     * Passes only the item on; the tapped view is not used.
     */
    private fun handleItemClick(item: BuyItem, view: View) {
        itemClickCallback.onItemClick(item)
    }

    class BuyViewHolder(private val appResources: AppResources, itemView: View) : RecyclerView.ViewHolder(itemView) {

        val button: Button = itemView.findViewById(R.id.buy_item)

        fun bind(element: BuyItem) {
            this.button.text = element.formatDescription(appResources)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val view = layoutInflater.inflate(R.layout.item_buy, parent, false)
        return BuyViewHolder(appResources, view)
    }

    override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
        val currentItem: BuyItem = getItem(position)

        // The listener is replaced on every bind, so a recycled holder reports the item it now
        // shows rather than an earlier one.
        holder.button.setOnClickListener {
            this.handleItemClick(currentItem, it)
        }

        holder.bind(currentItem)
    }
}

/*
 * Lets ListAdapter diff BuyItem lists, matching rows by SKU.
 */
package com.velrotor.reader.ui.buy.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.ui.buy.data.BuyItem

object BuyItemDiffCallback : DiffUtil.ItemCallback<BuyItem>() {

    override fun areItemsTheSame(oldItem: BuyItem, newItem: BuyItem) =
        oldItem.skuDetails.sku == newItem.skuDetails.sku

    /**
     * Price and description are not compared, so a change only there does not rebind the row.
     */
    override fun areContentsTheSame(oldItem: BuyItem, newItem: BuyItem) =
        oldItem.skuDetails.sku == newItem.skuDetails.sku
                && oldItem.skuDetails.type == newItem.skuDetails.type
}

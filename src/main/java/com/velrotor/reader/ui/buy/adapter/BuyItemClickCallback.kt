/*
 * Receives the item whose buy button was tapped in BuyAdapter.
 */
package com.velrotor.reader.ui.buy.adapter

import com.velrotor.reader.ui.buy.data.BuyItem

interface BuyItemClickCallback {
    fun onItemClick(item: BuyItem)
}

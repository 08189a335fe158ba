/*
 * Wraps one SkuDetails for the buy list. Equality and hash code depend on that SkuDetails alone,
 * and formatDescription builds the button text.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem (
    val skuDetails: SkuDetails,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuyItem) return false

        if (skuDetails != other.skuDetails) return false

        return true
    }

    override fun hashCode(): Int {
        return skuDetails.hashCode()
    }

    /**
     * Fills the buy_item_description string with the product description as the first argument and
     * the price as the second.
     */
    fun formatDescription(appResources: AppResources): String {
        return String.format(
            appResources.getString(R.string.buy_item_description),
            this.skuDetails.description,
            this.skuDetails.price
        )
    }
}

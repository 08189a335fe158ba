/*
 * Tells DiffUtil how to match provisional items: two are the same item when catalog and customer
 * match, and a matched item changes when the two are not equal.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.DiffUtil

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class ProvisionalItemDiffCallback: DiffUtil.ItemCallback<ProvisionalItem>() {

    override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
        return oldItem.catalog == newItem.catalog && oldItem.customer == newItem.customer
    }
}

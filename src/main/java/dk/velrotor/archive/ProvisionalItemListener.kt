/*
 * Receives the provisional item whose cover was tapped in ProvisionalAdapter.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

interface ProvisionalItemListener {
    fun onItemClick(provisionalItem: ProvisionalItem)
}

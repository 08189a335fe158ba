/*
 * Declares the callback through which a list item reports a selection change, with the current
 * selection lists.
 */
package dk.velrotor.my_downloads

import android.view.View
import com.velrotor.reader.base.model.Catalog

interface ItemSelectionListener {
    fun onSelectionChanged(position: Int,  catalog: Catalog?, view: View, idsSelectedItems: List<Catalog>, selectedPositions: List<Int>, isLongClicked: Boolean)

}

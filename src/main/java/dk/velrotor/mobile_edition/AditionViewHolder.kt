/*
 * Holds the ad view for one RecyclerView row so the adapter can configure and start it when the
 * row is bound. The ad view is looked up inside the row's root layout.
 */
package dk.velrotor.mobile_edition

import android.view.View
import android.view.ViewGroup
import com.adition.android.sdk.AditionView
import com.velrotor.reader.ui.kioskcontent.ViewHolder

class AditionViewHolder(view: View) : ViewHolder(view) {

    private var rootLayout: ViewGroup = view.findViewById(R.id.mobile_edition_adition_view_root_layout)

    var aditionView: AditionView
        private set

    init {
        rootLayout = view.findViewById(R.id.mobile_edition_adition_view_root_layout)
        // The ad view must sit under the root layout in the inflated row, because the lookup
        // starts from rootLayout rather than the whole view.
        aditionView = rootLayout.findViewById(R.id.mobile_edition_adition_view)
    }

}

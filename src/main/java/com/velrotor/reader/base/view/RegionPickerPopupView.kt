package com.velrotor.reader.base.view

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.math.roundToInt

/**
 * PopupWindow view
 *
 * "selectedRegion" is a SharedFlow that is populated from the Adapter when a new region is selected
 *
 * The view is shown from the 'showRegions' method
 */

class RegionPickerPopupView(context: Context, appResources: AppResources) : PopupWindow(context) {

    /**
     * No replay and no buffer. A selection emitted while nothing collects is dropped, and a late
     * collector never sees earlier ones.
     */
    private val selectedRegionEmitter = MutableSharedFlow<RegionItemConfiguration>()
    private val selectedRegionFlow = selectedRegionEmitter.asSharedFlow()

    val selectedRegion: SharedFlow<RegionItemConfiguration>
        get() = selectedRegionFlow

    private val adapter = RegionPickerAdapter(selectedRegionEmitter, appResources)

    private var recyclerView: RecyclerView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.region_picker_popup, null)
        contentView = view

        recyclerView = contentView.findViewById<View>(R.id.region_picker_list) as? RecyclerView
        recyclerView?.adapter = adapter

        // Removes the default popup background.
        setBackgroundDrawable(null)

        // The elevation value is in pixels.
        elevation = 8F

        isFocusable = true
        val display = appResources.getWindowManager().defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)

        // Width is a fraction of the display width. For example, 1080 px gives 864 on a phone
        // (0.8), and 2560 px gives 1024 on a tablet (0.4).
        if (appResources.isTablet()) {
            width = (screenSize.x * 0.4).roundToInt()
        } else {
            width = (screenSize.x * 0.8).roundToInt()
        }
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Show the view as drop down anchored to the 'anchor' component
     * and update the regions and selected region
     */
    fun showRegions(
        anchor: View,
        listOfRegions: List<RegionItemConfiguration>,
        configuration: RegionItemConfiguration?
    ) {
        // The popup is shown first and filled afterwards. notifyDataSetChanged then rebinds the
        // list, and the wrap-content height follows its rows.
        showAsDropDown(anchor)
        adapter.updateRegions(listOfRegions, configuration)
    }

}

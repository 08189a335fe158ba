/*
 * Shows regions as RecyclerView rows, each drawn as an image or as a title, with the selected
 * region highlighted. The owner fills it through updateRegions, which stores the list and
 * selection and rebinds every row, and onBindViewHolder then picks visibility and colors for each
 * row. A tap does not change the selection here: it emits the tapped configuration into the shared
 * flow passed in, and only a later updateRegions call moves the highlight.
 */
package com.velrotor.reader.base.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.base.utils.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Adapter for the region picker
 *
 *
 * "selectedRegionEmitter" is a MutableSharedFlow that emits an update when a new region is selected
 */

class RegionPickerAdapter(
    private val selectedRegionEmitter: MutableSharedFlow<RegionItemConfiguration>,
    private val appResources: AppResources,
) : RecyclerView.Adapter<RegionPickerAdapter.RegionPickerViewHolder>() {

    inner class RegionPickerViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Each getter calls findViewById on every access and yields null if the id is absent or
         * the view has another type, so every use goes through safe calls.
         */
        val imageView: ImageView? get() = rootView.findViewById<View>(R.id.region_picker_image) as? ImageView
        val titleView: TextView? get() = rootView.findViewById<View>(R.id.region_picker_title) as? TextView
        val container: LinearLayout? get() = rootView.findViewById<View>(R.id.region_picker_container) as? LinearLayout
    }

    private var regions = emptyList<RegionItemConfiguration>()
    private var selectedRegion: RegionItemConfiguration? = null
    private val hasDarkBackground: Boolean = UIHelper.isColorDark(appResources.getColor(com.velrotor.reader.base.R.color.region_picker_selected_background))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionPickerViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.region_picker_item, parent, false)

        return RegionPickerViewHolder(view)
    }

    override fun getItemCount(): Int = regions.size

    override fun onBindViewHolder(holder: RegionPickerViewHolder, position: Int) {
        val item = regions[position]
        // A null imageURL makes the safe call give null, and null != false is true, so both null
        // and blank URLs fall back to the text title.
        if (item.imageURL?.isNullOrBlank() != false) {
            holder.titleView?.visibility = View.VISIBLE
            holder.imageView?.visibility = View.GONE
            holder.titleView?.text = item.regionTitle
        } else {
            holder.titleView?.visibility = View.GONE
            holder.imageView?.visibility = View.VISIBLE
            holder.imageView?.loadImage(item.imageURL) {
                diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
        }

        when {
            // Selection is tested with == (equals) against the stored selectedRegion; a selected
            // item without its own color uses the resource colors for selection.
            item == selectedRegion && item.backgroundColor.isNullOrEmpty() -> {
                holder.container?.setBackgroundColor(appResources.getColor(com.velrotor.reader.base.R.color.region_picker_selected_background))
                val textColor =
                    appResources.getColor(com.velrotor.reader.base.R.color.region_picker_selected_text)
                holder.titleView?.setTextColor(textColor)
            }
            item == selectedRegion && !item.backgroundColor.isNullOrEmpty() -> {
                // Color.parseColor throws IllegalArgumentException for a color string it does not
                // recognize.
                holder.container?.setBackgroundColor(Color.parseColor(item.backgroundColor))
            }
            else -> {
                // Every branch sets the background because a recycled row may still carry a
                // previous item's highlight.
                holder.container?.setBackgroundColor(appResources.getColor(com.velrotor.reader.base.R.color.region_picker_background))
                val textColor =
                    appResources.getColor(com.velrotor.reader.base.R.color.region_picker_text)
                holder.titleView?.setTextColor(textColor)
            }
        }

        holder.container?.setOnClickListener { onRegionClick(item) }
    }

    fun updateRegions(regions: List<RegionItemConfiguration>, selectedRegion: RegionItemConfiguration?) {
        this.regions = regions
        this.selectedRegion = selectedRegion
        // Rebinds all rows so both the previously selected row and the newly selected row redraw.
        notifyDataSetChanged()
    }

    private fun onRegionClick(configuration: RegionItemConfiguration) {
        GlobalScope.launch(Dispatchers.Main) {
            // The popup's flow has no replay or buffer, so emit suspends until every collector has
            // taken the value and returns at once if there are none, dropping the tap.
            selectedRegionEmitter.emit(configuration)
        }
    }

}

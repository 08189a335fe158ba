/*
 * Card view holder that hosts a horizontal RecyclerView of videos. Its
 * DailyMotionModuleItemsAdapter is created once in init, and bind forwards each new list to that
 * adapter. The page indicator is attached only when Screen.isTablet() is false.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionItem

import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.utils.Screen

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

@Keep
class DailyMotionModuleViewHolder(override val view: View) : ModuleViewHolder(view) {
    private val rvDailyMotion = view.findViewById<RecyclerView>(R.id.rv_daily_motion_nm)
    private val spiIndicator = view.findViewById<ScrollingPagerIndicator>(R.id.spi_daily_motion_nm)
    @Keep
    val dmModuleTitle: TextView = view.findViewById(R.id.dm_module_title)

    /**
     * Assigned at the end of init, so it is always set before bind can run.
     */
    private lateinit var adapter: DailyMotionModuleItemsAdapter


    init {
        // Create adapter
        val adapter = DailyMotionModuleItemsAdapter()

        // Conifgure RecyclerView
        rvDailyMotion.run {
            // Set layout manager
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            setAdapter(adapter)
        }

        // On tablets the indicator is never attached to the list.
        if (!Screen.isTablet()) {
            spiIndicator.attachToRecyclerView(rvDailyMotion)
        }
        this.adapter = adapter
    }

    fun bind(items: List<DailyMotionItem>) {
        adapter.updateData(items)
    }
}

/*
 * Shows a configurable title above a list of Dailymotion videos. loadContent only calls
 * enableSwipe, and binding only sets and styles the title from the module configuration. The
 * videos are fetched on every attach: onViewAttached builds a new view model on the fragment's
 * lifecycle scope, starts its fetch and observes its items with the fragment's lifecycle owner.
 * onItemsLoaded then binds the list into the holder. applyTitleStyle depends on the title text
 * already being set by the check in bindViewHolder.
 */
package at.apa.pdfwlclient.derstandard.dailymotion

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.DailyMotionList
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

class DailyMotionModule : VLModule<DailyMotionModuleViewHolder, CustomModuleConfiguration>() {
    private val titleChecker = CheckModuleTitle()
    private val transformationDisplay = TransformationUnitDisplay()
    private lateinit var cardItemViewModel: DailyMotionCardItemViewModel
    /**
     * Returned as the view type by every instance of this module.
     */
    private var moduleId: Int = 6969

    override fun getViewType() = moduleId

    /** The module shows at once; its videos load once its view is attached. */
    override suspend fun loadContent() = enableSwipe()

    override fun bindViewHolder(holder: DailyMotionModuleViewHolder, position: Int) {
        // A missing moduleTitle entry reaches the checker as the text "null", because toString on
        // a null value yields that.
        titleChecker.check(moduleConfiguration.mapOfConfigurations["moduleTitle"].toString(), holder.dmModuleTitle)
        applyTitleStyle(holder.view.context, holder.dmModuleTitle)
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        DailyMotionModuleViewHolder(layoutInflater.inflate(R.layout.daily_motion_module, parent, false))


    protected fun applyTitleStyle(context: Context, textView: TextView?) {
        textView?.apply {
            try {
                // Size, font and margins change only for a non-empty title.
                if (text != null && text.isNotEmpty()) {
                    moduleConfiguration.moduleTitleSize
                    setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().applyLocalFont(
                            context,
                            moduleConfiguration.moduleTitleFont!!,
                            this
                        )
                    }
                    // Left, top and right margins are kept, or 0 when the params carry no margins.
                    // Only the bottom margin is replaced, by marginBelowTitle converted to pixels.
                    val topMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val rightMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                    val leftMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
                    moduleConfiguration.marginBelowTitle
                    val bottomMargin = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    // This cast is unchecked. Params without margins throw here, and the catch
                    // below handles that.
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(
                            leftMargin,
                            topMargin,
                            rightMargin,
                            bottomMargin
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure is only logged, so styling already applied before the error stays in
                // place.
                Logging.error(this, "Parsing custom title error dailymotion module")
            }
        }
    }

    override fun onViewAttached(holder: DailyMotionModuleViewHolder) {
        // The view model is replaced on each attach, so a reattached view fetches the videos
        // again.
        cardItemViewModel = DailyMotionCardItemViewModel(fragmentLifecycleScope)
        cardItemViewModel.getDailyMotionVideos()
        observeItems(holder)
    }

    override fun onViewDetached(holder: DailyMotionModuleViewHolder) {
    }

    private fun observeItems(holder: DailyMotionModuleViewHolder) = cardItemViewModel.dailyMotionItems.observe(fragmentLifecycleOwner, { onItemsLoaded(holder, it) })

    /**
     * A null response or null list leaves the holder unbound, but the log line still runs.
     */
    private fun onItemsLoaded(holder: DailyMotionModuleViewHolder, it: DailyMotionList?) {
        it?.list?.let {
            holder.bind(it)
        }
        Log.v("dailyMotion", it?.list.toString())
    }
}

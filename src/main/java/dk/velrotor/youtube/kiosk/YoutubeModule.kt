/*
 * Shows a list of YouTube items as a module. Binding loads the items through ContentLoader on the
 * IO dispatcher. It then switches to the main thread to put them in a YoutubeAdapter and style the
 * title and container from moduleConfiguration. The apply helpers catch their parse errors and log
 * them instead of failing the bind. A shared-preferences flag is cleared on each bind and set when
 * the see-more view is tapped, so it records whether a tap happened since the latest bind.
 */
package dk.velrotor.youtube.kiosk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dk.velrotor.youtube.R.layout as LayoutRes
import dk.velrotor.youtube.R.string as StringRes

import content.ContentLoader
import content.YoutubeAdapter

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class YoutubeModule : VLModule<YoutubeViewHolder, YoutubeModuleConfiguration>() {

    private val moduleName = YoutubeModule::class.java.simpleName
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()
    /**
     * Recomputed from the configured leftMargin on every read instead of being cached.
     */
    private val titleMarginLeft: Int get() = transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    val appResources: AppResources = ContextHolder.instance.appResources

    private var spanCount = 4
    /**
     * The view type is whatever spanCount holds; it starts at 4 and nothing here reassigns it.
     */
    override fun getViewType(): Int = spanCount

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): YoutubeViewHolder =
        YoutubeViewHolder(layoutInflater.inflate(LayoutRes.module_youtube, parent, false))

    override fun onViewAttached(holder: YoutubeViewHolder) {
    }

    override fun onViewDetached(holder: YoutubeViewHolder) {
    }

    /**
     * Only turns on swipe-to-refresh; the items themselves are fetched in bindViewHolder.
     */
    override suspend fun loadContent() {
        needsSwipeToRefresh(true)
        enableSwipe()
    }

    override fun bindViewHolder(holder: YoutubeViewHolder, position: Int) {

        // The load runs on IO inside the fragment's lifecycle scope, so it is cancelled with that
        // scope. Every view change is moved back to Main, since views may only be touched there.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val handler = appResources.getString(StringRes.youtube_content)
            val contentLoader = ContentLoader()
            val youTubeItems = contentLoader.load(handler)

            // When the resource string is empty, nothing is bound: the adapter stays unset and
            // see-more keeps its layout visibility.
            if (handler.isNotEmpty()) {
                withContext(Dispatchers.Main) {

                    val adapter = YoutubeAdapter(
                        fragmentLifecycleOwner.lifecycle,
                        youTubeItems,
                        true
                    )

                    holder.recyclerView.adapter = adapter
                    holder.seeMoreView.visibility = View.VISIBLE

                    // The title steps run in this order. applyCustomTitleLayout skips its size,
                    // font and margin work unless the title view already holds text at this point.
                    checkModuleTitle.check(
                        moduleConfiguration.moduleTitle,
                        holder.titleView
                    )
                    applyCustomTitleLayout(holder.view.context, holder.titleView)
                    applyMarginAboveTitle(holder.container)
                    applyCustomTitleColor(holder.titleView)
                    applyTextAndBackground(holder)

                    // Each bind resets the flag to false, and only a tap on see-more sets it to
                    // true. apply() writes to disk asynchronously.
                    prefs = holder.seeMoreView.context.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("youtubeMoreVideos", false).apply()

                    holder.seeMoreView.setOnClickListener {
                        trackModuleAction(moduleConfiguration.moduleTitle)
                        prefs.edit().putBoolean("youtubeMoreVideos", true).apply()
                    }
                }
            }
        }
    }

    /**
     * Assigned only inside the Main block of bindViewHolder. Reading it before a bind reaches that
     * block throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    private fun applyTextAndBackground(viewHolder: YoutubeViewHolder) {
        // A null or empty title leaves the title view's visibility and text as they were.
        moduleConfiguration.moduleTitle.takeIf { text -> !text.isNullOrEmpty() }?.let {
            viewHolder.titleView.visibility = View.VISIBLE
            viewHolder.titleView.text = moduleConfiguration.moduleTitle
        }

        moduleConfiguration.moduleBackgroundColor.takeIf { color -> !color.isNullOrEmpty() }?.let {
            // A color string that Color.parseColor cannot parse is logged, and the background
            // stays unchanged.
            try {
                viewHolder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "parsing color error ArticleTeaserModule module")
            }
        }
    }

    private fun applyCustomTitleLayout(context: Context, titleView: TextView?) {
        if (titleView != null) {
            try {
                if (titleView.text != null && !titleView.text.isNullOrEmpty()) {

                    titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                    if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                        LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont, titleView)
                    }

                    // Top and right margins are kept, left comes from titleMarginLeft and bottom
                    // from marginBelowTitle. If the params are not MarginLayoutParams, the hard
                    // cast below throws and the catch logs it. The size and font already set stay
                    // applied.
                    val topMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
                    val rightMargin = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

                    params.setMargins(titleMarginLeft, topMargin, rightMargin, bottomMargin)
                    titleView.layoutParams = params
                }
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error youtube module")
            }
        }
    }

    private fun applyCustomTitleColor(titleView: TextView?) {
        if (titleView != null) {
            try {
                // An unparseable color is logged and the text keeps its current color.
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called $moduleName")
            }
        }
    }

    private fun applyMarginAboveTitle(view: View) {
        try {
            // Only the top margin changes: params of (8, 16, 8, 0) with marginAboveTitle
            // converting to 24 px become (8, 24, 8, 0).
            val transformedValue = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val newLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

            val leftMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            newLayoutParams.setMargins(leftMargin, transformedValue, rightMargin, bottomMargin)
            view.layoutParams = newLayoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error youtube module")
        }
    }
}

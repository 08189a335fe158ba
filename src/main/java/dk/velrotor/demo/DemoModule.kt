/*
 * DemoModule is a list module that shows a single provisional publication card, looked up by title
 * through the kiosk repository. loadContent must run before any bind, because binding reads the
 * lateinit appResources it sets. Each bind picks a title, subscribes to getProvisionalByTitle on
 * the IO dispatcher, and hands results and errors to two Consumer objects built from the module,
 * the holder and its containers. The Disposable is kept in subscription so onViewDetached can
 * dispose it. The internal helpers for title styling, margins, click tracking and opening the
 * publication are called from DemoModuleGetDemoPublicationClosure1x1x1.
 */
package dk.velrotor.demo

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemoModule(
    private val openCatalogHelper: OpenCatalogHelper,
    internal val kioskRepository: KioskRepository,
) : VLModule<DemoViewHolder, DemoModuleConfiguration>() {

    override fun getViewType(): Int = 17

    /**
     * Holds the most recent subscription made in getDemoPublication; it is reassigned on every
     * bind and disposed in onViewDetached.
     */
    internal var subscription: Disposable? = null
    internal val simpleName = DemoModule::class.java.simpleName
    /**
     * Read with !! by DemoModuleGetDemoPublicationClosure1x1x1, so it must be non-null before that
     * closure runs or when the card is clicked.
     */
    internal var demoItem: ProvisionalItem? = null
    /**
     * Set in loadContent; getDemoPublication throws UninitializedPropertyAccessException if a bind
     * happens before loadContent.
     */
    private lateinit var appResources: AppResources

    /**
     * Turns configured margin values into pixels for the title margins, the start margin and the
     * container's top margin.
     */
    private val unitDisplay = TransformationUnitDisplay(
    )

    override suspend fun loadContent() {
        super.loadContent()

        appResources = ContextHolder.instance.appResources
        enableSwipe()
    }

    override fun bindViewHolder(holder: DemoViewHolder, position: Int) {
        getDemoPublication(holder)
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): DemoViewHolder {
        val v = layoutInflater.inflate(DemoStringIds.demoStringIdSecond, parent, false)
        return DemoViewHolder(v)
    }

    private fun getDemoPublication(holder: DemoViewHolder) {
        val context = holder.view.context
        // The resource string here is only the fallback title, not an identifier sent anywhere on
        // its own.
        val id = appResources.getString(DemoStyleIds.demoStyleIdSecond)
        var title: String? = null
        val showBanner = moduleConfiguration.showBanner
        val demoModuleContainer = holder.moduleContainer
        val demoParentContainer = holder.parentContainer

        // The configured global title wins; the app resource value is the fallback
        when {
            // For example, demoTitle "Weekly" gives title "Weekly". A null or empty demoTitle with
            // a non-empty resource string uses that string. If both are empty, the container is
            // hidden and no request is made.
            moduleConfiguration.demoTitle.isNullOrEmpty().not() -> {
                title = moduleConfiguration.demoTitle
                    Logging.debug(this, "$simpleName getting global demo title: $title")
                }
            id.isNotEmpty() -> {
                title = id
                Logging.debug(this, "$simpleName getting global demo title: $title")
            }
            else -> {
                Logging.debug(this, "$simpleName failed to setup demo titles")
                demoModuleContainer.visibility = View.GONE
                return
            }
        }

        // The lookup runs on Dispatchers.IO within the fragment lifecycle scope. The first
        // Consumer takes the result and the second handles errors.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            kioskRepository.getProvisionalByTitle(title).subscribe(
                Consumer(DemoModuleGetDemoPublicationClosure1x1(this@DemoModule, context, holder, demoModuleContainer, demoParentContainer, showBanner)),
                Consumer(DemoModuleGetDemoPublicationClosure1x2(this, this@DemoModule))
            ).also {
                subscription = it
            }
        }
    }

    /**
     * The loading indicator is hidden only after openProvisionalOrDownload returns, and it stays
     * visible if that call throws. The !! on demoProvisional and dialogHelper throws when either
     * is null.
     */
    internal suspend fun handleDemoCardClick(demoProvisional: ProvisionalItem?) {
        showLoading()
        openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Other, demoProvisional!!, dialogHelper!!, 0, null, null)
        hideLoading()
    }

    // Gives the card click handler outside this class access to the protected tracking call
    internal fun trackTitleClick() {
        trackModuleAction(moduleConfiguration.moduleTitle)
    }

    /**
     * Shows moduleTitle only when it is non-empty. A bad moduleTitleColor is logged, and the
     * default colour is kept.
     */
    internal fun setupTitle(holder: DemoViewHolder) {
        val globalTitle = moduleConfiguration.moduleTitle
        val tView = holder.titleView
        if (moduleConfiguration.moduleTitle.isNullOrEmpty().not()) {
            tView.visibility = View.VISIBLE
            tView.text = globalTitle
            try {
                tView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing title color error $simpleName")
            }
        }

        tView?.let { textView ->
            try {
                // This checks the view's current text rather than the config, so text already
                // present in the layout also gets the size, font and margins.
                if (textView.text.isNullOrEmpty().not()) {
                    textView.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    if (moduleConfiguration.moduleTitleFont.isNullOrEmpty().not()) {
                        LocalFonts().applyLocalFont(textView.context, moduleConfiguration.moduleTitleFont, textView)
                    }

                    // The top and end margins keep their current values. The start margin comes
                    // from leftMargin and the bottom margin from marginBelowTitle, both converted
                    // to pixels.
                    val topMargin = (textView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = unitDisplay.toPixels(moduleConfiguration.marginBelowTitle)

                    // A hard cast: non-margin layout params throw here, which the surrounding
                    // catch logs, skipping the margin change.
                    val tempLayoutParams = (textView.layoutParams as MarginLayoutParams)

                    tempLayoutParams.setMargins(
                        computeMarginStart(textView),
                        topMargin,
                        (textView.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                        bottomMargin
                    )
                    textView.layoutParams = tempLayoutParams
                }
            } catch (e: Exception) {
                Logging.debug(this, "Parsing custom title error $simpleName")
            }
        }
    }

    /**
     * Replaces only the container's top margin with marginAboveTitle in pixels and keeps the left,
     * right and bottom margins. Only NumberFormatException is caught, so a failed cast to
     * MarginLayoutParams propagates to the caller.
     */
    internal fun applyItemMargin(moduleContainer: View) {
        try {
            val topMargin = unitDisplay.toPixels(moduleConfiguration.marginAboveTitle)

            val tempLayoutParams = moduleContainer.layoutParams as MarginLayoutParams
            tempLayoutParams.setMargins(
                (moduleContainer.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                topMargin,
                (moduleContainer.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                (moduleContainer.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
            )
            moduleContainer.layoutParams = tempLayoutParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error $simpleName")
        }
    }

    /**
     * Converts the configured leftMargin to pixels; the view argument plays no part in the result.
     */
    private fun computeMarginStart(view: View): Int {
        val marginStart = moduleConfiguration.leftMargin
        return unitDisplay.toPixels(marginStart)
    }

    companion object {}

    override fun onViewAttached(holder: DemoViewHolder) {}
    /**
     * Disposing on detach stops results from being delivered to a card that is no longer on
     * screen.
     */
    override fun onViewDetached(holder: DemoViewHolder) {
        if(subscription!=null) {
            subscription!!.dispose()
        }
    }
}

/*
 * Shows one demo publication card in a fragment. After the view is created, the toolbar title
 * comes from app resources, and a configured demo identifier and banner flag are read. An empty
 * identifier hides the card. Otherwise a background coroutine asks the kiosk repository for that
 * title and subscribes to the result. On success, the first item's cover is loaded into the image
 * view on the main dispatcher with Glide, and the card click is wired to open that item. The image
 * listener then sets the banner's visibility. The subscription is kept so onDestroy can dispose
 * it.
 */
package dk.velrotor.demo

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.AspectImageView
import com.bumptech.glide.request.target.Target
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemoFragment : HiltDemoBaseFragment() {

    companion object {
        /**
         * Packs the modules configuration (which may be null) and the parent tab configuration
         * into the arguments bundle under fixed keys. Nothing in this class reads these arguments
         * back.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration) = DemoFragment().apply {
            arguments = bundleOf("configuration.key" to modulesConfiguration, "parent.configuration.key" to parentConfiguration)
        }
    }

    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    @Inject
    lateinit var kioskRepository: KioskRepository

    /**
     * Holds the subscription made in getDemoPublication so onDestroy can dispose it. It stays null
     * until the repository call has been subscribed.
     */
    private var disposable: Disposable? = null

    /**
     * Set by the success callback and read again by the card click handler. It is null when the
     * kiosk result has no provisional items.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    private lateinit var appResources: AppResources

    /**
     * These are filled by onCreateView and stay null if the layout lacks the matching id. The safe
     * calls below then skip that view.
     */
    private var constraintLayout: ConstraintLayout? = null
    private var relativeLayout: RelativeLayout? = null
    private var coverImageView: AspectImageView? = null

    private val logTag: String = DemoModule::class.java.simpleName

    private fun getDemoPublication(context: Context) {
        // Get demo title and banner flag from app resources
        val demoTitle: String = appResources.getString(R.string.myappsDemoId)
        val showBanner: Boolean = appResources.getBoolean(R.bool.myappsDemoShowBanner)
        // With no configured identifier, the whole card is hidden and no repository request is
        // made.
        if (demoTitle.isEmpty()) {
            Logging.error(this,  "$logTag failed to load demo title, check configuration")
            constraintLayout?.visibility = View.GONE
            return
        }

        // Fetch and display a demo title on the Kiosk
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        coroutineScope.launch {
            val kioskTitleSingle = kioskRepository.getProvisionalByTitle(demoTitle)
            // Only the newest subscription is kept. A second call would replace the stored
            // reference, and onDestroy would dispose only that one.
            disposable = kioskTitleSingle
                .subscribe(
                    { kiosk ->
                        // On success display the image.
                        provisionalItem = kiosk.provisionalItems.firstOrNull()
                        if (provisionalItem != null) {
                            val coroutineScopeMain = CoroutineScope(Dispatchers.Main)
                            // Glide's into and the view listener must run on the main thread, so
                            // the work moves off the Default dispatcher here.
                            coroutineScopeMain.launch {
                                with(Glide.with(context)) {
                                    // DiskCacheStrategy.DATA caches the fetched source data, and
                                    // the placeholder shows until the cover arrives. A 400 ms
                                    // cross-fade then replaces it.
                                    load(provisionalItem!!.coverImageUrl)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.cover_placeholder).priority(Priority.NORMAL))
                                        .transition(DrawableTransitionOptions().crossFade(400))
                                        .listener(PublicationImageListener(this@DemoFragment, showBanner))
                                }.into(coverImageView!!)

                                // Set up the click listener on the card
                                constraintLayout?.setOnClickListener {
                                    handleDemoCardClick(provisionalItem!!)
                                }
                            }
                        }
                    },
                    { throwable ->
                        Logging.error(this, "$logTag failed to load demo title")
                    }
                )
        }
    }

    // User clicks on the card.
    private fun handleDemoCardClick(item: ProvisionalKt.ProvisionalItem?) {
        val coroutineScopeDefault = CoroutineScope(Dispatchers.Default)
        coroutineScopeDefault.launch {
            // Opens or downloads the chosen item, tagged with the Other tracking source. The zero
            // and null arguments are passed as given.
            openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.Other,
                item!!, null, 0, null, null,
            )
        }
    }

    /**
     * Both callbacks return false, so Glide still applies the loaded drawable or its own failure
     * handling to the target. This listener only logs or adjusts the banner.
     */
    private class PublicationImageListener(private val fragment: DemoFragment, private val showBanner: Boolean) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {

            Logging.error(this, "${fragment.logTag} failed to load publication image")

            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ) = false.also {
            // The banner is touched only after a successful cover load. It becomes visible exactly
            // when the configured flag is true; before that it keeps the visibility set in the
            // layout.
            if (fragment.relativeLayout != null) {
                if (!showBanner) {
                    fragment.relativeLayout?.visibility = View.GONE
                } else {
                    fragment.relativeLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.demo_fragment, container, false)

        // Get card, banner and cover image views
        constraintLayout = rootView?.findViewById(R.id.myappsDemoConstraintLayout)
        relativeLayout = rootView?.findViewById(R.id.myappsDemoRelativeLayout)
        coverImageView = rootView?.findViewById(R.id.myappsDemoCoverImage)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending repository result from running its callbacks after the
        // fragment is destroyed.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = view.findViewById<MaterialToolbar>(R.id.myappsDemoToolbar)
        val context: Context = view.context
        // appResources is lateinit and must be assigned here before the title is set and before
        // getDemoPublication reads it.
        appResources = ContextHolder.instance.appResources
        toolbar.title = appResources.getString(R.string.myappsDemoTitle)
        getDemoPublication(context)
    }
}

/*
 * Runs as a suspend function that takes the coroutine scope it was launched from and reads its
 * publication from module.demoItem. It starts an asynchronous Glide image load, and only its ready
 * callback decides whether the banner container shows. The remaining steps run straight away,
 * before the image arrives: they cap the image size, apply the module's title and margin helpers,
 * set the background and attach the click handler. The module's configuration and its fields are
 * shared state, so demoItem must stay non-null through both the bind and later clicks.
 */
package dk.velrotor.demo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shows the loaded demo publication: cover image, title, margins, background and click handling
internal class DemoModuleGetDemoPublicationClosure1x1x1(
    private val context: Context,
    private val module: DemoModule,
    private val holder: DemoViewHolder,
    private val demoModuleContainer: ConstraintLayout,
    private val demoParentContainer: ConstraintLayout,
    private val showBanner: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // DiskCacheStrategy.DATA caches the downloaded source data, and the placeholder shows
        // until the load completes. Both listener methods return false, so Glide still handles
        // failure and sets the image on the target itself.
        Glide.with(context)
            .load(module.demoItem!!.coverImageUrl)
            .apply(RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(DemoDrawableIds.demoDrawableId)
                .priority(Priority.NORMAL))
            .transition(DrawableTransitionOptions().crossFade(400))
            .listener(object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logging.debug(this, "${module.simpleName} failed to load publication image")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Banner visibility is decided only when an image is ready. After a failed
                    // load, the container keeps whatever visibility it had.
                    if(showBanner)
                        holder.relativeContainer.visibility = View.VISIBLE
                    else
                        holder.relativeContainer.visibility = View.GONE
                    return false
                }

            }).into(holder.imageView)

        // Caps the image view at the dimensions of the largest front page. Either !! throws when
        // demoItem or largestFrontPage is null.
        holder.imageView.maxWidth = module.demoItem!!.largestFrontPage!!.width
        holder.imageView.maxHeight = module.demoItem!!.largestFrontPage!!.height

        module.setupTitle(holder)

        module.applyItemMargin(demoModuleContainer)

        // The background changes only when a colour is configured. An unparsable string makes
        // Color.parseColor throw IllegalArgumentException, which is logged, and the existing
        // background is left in place.
        if (module.moduleConfiguration.moduleBackgroundColor.isNullOrEmpty().not()) {
            try {
                demoParentContainer.setBackgroundColor(Color.parseColor(module.moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(scope, "parsing color error ${module.simpleName}")
            }
        }

        // Each click records the tracking action first, then opens the publication in the
        // fragment's lifecycle scope. demoItem is read at click time, not at bind time.
        holder.moduleContainer.setOnClickListener {
            module.trackTitleClick()
            module.fragmentLifecycleScope.launch {
                module.handleDemoCardClick(module.demoItem!!)
            }
        }
    }
}

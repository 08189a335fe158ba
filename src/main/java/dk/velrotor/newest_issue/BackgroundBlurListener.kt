/*
 * Reacts to a finished cover load by putting a blurred copy of the cover bitmap into the
 * background view and tightening the cover view's bottom margin. Both callbacks return false, so
 * Glide still hands the result or the failure on to the request's own target.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.view.AspectImageView

/**
 * Puts a blurred copy of the loaded cover into the background view and reduces the
 * bottom margin of the cover view.
 */
internal class BackgroundBlurListener(
    private val backgroundImageView: ImageView?,
    private val aspectImageView: AspectImageView
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        drawable: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Nothing changes, the margin included, unless the result is a bitmap drawable with a
        // bitmap and a background view exists.
        if (drawable is BitmapDrawable && drawable.bitmap != null && backgroundImageView != null) {
            val transformation = BlurTransformation(backgroundImageView.context)
            val blurredImage = transformation.blur(drawable.bitmap)
            backgroundImageView.setImageDrawable(
                BitmapDrawable(
                    backgroundImageView.context.resources,
                    blurredImage
                )
            )
            // FIT_XY stretches the blurred bitmap over the whole background without keeping its
            // aspect ratio.
            backgroundImageView.scaleType = ImageView.ScaleType.FIT_XY
            // The cast throws if the cover's parent does not use margin layout params. The bottom
            // margin is divided by three and truncated, so 31 becomes 10, and each later call on
            // the same view shrinks it again.
            val params = aspectImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin, params.topMargin, params.rightMargin,
                (params.bottomMargin / 3.0).toInt()
            )
            aspectImageView.layoutParams = params
        }
        return false
    }
}

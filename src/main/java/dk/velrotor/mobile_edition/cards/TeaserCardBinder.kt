/*
 * Fills article teaser cards and opens the teaser when a card is clicked. bind reads its settings
 * from resources, then bindTeaser sets title, lead, page number, image and kicker, skipping any
 * view the holder lacks. Finally applyReadDimming fades or grays out read teasers. The kicker's
 * HTML is parsed on a background task, while the lead is parsed on the calling thread. A single
 * binder can serve many holders, and the state it keeps is the grayscale filter and these
 * settings.
 */
package dk.velrotor.mobile_edition.cards

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.AsyncTask
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionDimenIds
import dk.velrotor.mobile_edition.MobileEditionDrawableIds
import dk.velrotor.mobile_edition.MobileEditionLayoutIds
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.MobileEditionStrings

class TeaserCardBinder(private val module: MobileEditionModule) {
    private val resources: AppResources = ContextHolder.instance.appResources

    /**
     * Created on first use by grayscale and then shared by every image this binder dims.
     */
    private var grayscaleFilter: ColorMatrixColorFilter? = null
    /**
     * Set by bind to the integer resource value when it is positive, or to white when that value
     * is zero or less.
     */
    private var accentColor = 0
    /**
     * Title visibility; bind overwrites it from a boolean resource, so a value given to setVisible
     * lasts only until the next bind.
     */
    private var visible = true
    /**
     * Binds only a non-null teaser; dimming runs last so it acts on the text and image just set.
     */
    private fun bindTeaser(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        if (teaser != null) {
            if (holder.title != null) {
                holder.title.visibility = if (visible) View.VISIBLE else View.GONE
                // A null or empty title falls back to the default teaser title string.
                if (!TextUtils.isEmpty(teaser.title)) {
                    holder.title.text = teaser.title
                } else {
                    holder.title.text = resources.getString(MobileEditionStrings.teaserDefaultTitle)
                }
            }
            holder.lead?.text = Html.fromHtml(teaser.blurb)

            if (holder.pageNumber != null) {
                holder.pageNumber.text =
                    resources.getFormattedString(MobileEditionStrings.teaserPageNumber, teaser.page)
            }
            if (holder.image != null) {
                // Without an image URL the image view is hidden. With one, a scale hint forces
                // FIT_CENTER, a TopCropImageView otherwise uses MATRIX scaling, and an
                // AspectImageView takes the teaser's width and height as its ratio.
                if (teaser.imageUrl != null && teaser.imageUrl!!.length > 0) {
                    holder.image.visibility = View.VISIBLE
                    if (teaser.scaleHint != null) {
                        holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
                    } else if (holder.image is TopCropImageView) {
                        holder.image.scaleType = ImageView.ScaleType.MATRIX
                    }
                    if (holder.image is AspectImageView) {
                        (holder.image as AspectImageView).setAspectRatio(teaser.imageWidth, teaser.imageHeight)
                    }
                    loadImage(teaser, holder.image)
                } else {
                    holder.image.visibility = View.GONE
                }
            }
            if (holder.badge != null) {
                holder.badge.visibility = View.GONE
            }
            if (holder.kicker != null) {
                val kicker = teaser.kicker
                // The literal string "null" counts as no kicker, the same as null or empty.
                if ((kicker != null) && (kicker.isNotEmpty()) && (kicker != "null")) {
                    holder.kicker.visibility = View.VISIBLE
                    setHtmlTextAsync(holder.kicker, kicker)
                } else {
                    holder.kicker.visibility = View.GONE
                }
            }
        }
        applyReadDimming(teaser, holder)
    }

    private fun setHtmlTextAsync(textView: TextView, html: String) {
        HtmlLoadTask(html, textView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun loadImage(teaser: Teaser?, imageView: ImageView?) {
        imageView?.let {
            // The image is requested at the teaser's own width and height, with a placeholder and
            // a 400 ms cross-fade.
            if (teaser != null && teaser.imageUrl != null && teaser.imageUrl!!.length > 0) {
                val width = teaser.imageWidth
                val height = teaser.imageHeight
                Glide.with(it.context)
                    .load(teaser.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(
                        RequestOptions()
                            .override(width, height)
                            .placeholder(MobileEditionDrawableIds.mobileEditionDrawableIdSecond)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .listener(GlideHelper.requestListener())
                    .into(it)
            }
        }
    }

    /**
     * Saturation 0 turns the matrix into a grayscale filter.
     */
    private val grayscale: ColorMatrixColorFilter?
        get() {
            if (grayscaleFilter == null) {
                val matrix = ColorMatrix()
                matrix.setSaturation(0f)
                grayscaleFilter = ColorMatrixColorFilter(matrix)
            }
            return grayscaleFilter
        }

    /**
     * Clearing the filter for unread teasers matters because holders are reused for other teasers.
     */
    private fun applyGrayscale(view: ImageView, applied: Boolean) {
        if (applied) {
            view.colorFilter = grayscale
        } else {
            view.colorFilter = null
        }
    }


    /**
     * Parses the HTML on the thread pool; onPostExecute runs on the UI thread and applies the
     * result.
     */
    private class HtmlLoadTask(private val html: String, private val textView: TextView) :
        AsyncTask<Void, Void, Spanned>() {
        override fun doInBackground(vararg params: Void): Spanned {
            return Html.fromHtml(html)
        }

        override fun onPostExecute(result: Spanned) {
            var text = result
            // Text over 1200 characters is cut to its first 1199, e.g. 1500 characters become
            // 1199, while text of exactly 1200 stays whole.
            if (text.length > 1200) {
                val charSequence = text.subSequence(0, 1199)
                text = charSequence as Spanned
            }
            // Parsed text that is empty hides the view, so markup with no visible text shows no
            // kicker.
            if (text.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                try {
                    textView.text = text
                } catch (e: Exception) {
                    // The text is left unchanged if it cannot be set
                }
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Passes a non-null teaser to the module; for a null teaser the click does nothing.
     */
    private fun openTeaser(teaser: Teaser?, binder: TeaserCardBinder, view: View) {
        teaser?.let {
            binder.module.onTeaserItemSelected(it)
        }
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun bind(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        val colorInt = resources.getInteger(MobileEditionLayoutIds.mobileEditionLayoutId)
        accentColor = if (colorInt > 0) {
            colorInt;
        } else {
            Color.WHITE
        }
        visible = resources.getBoolean(MobileEditionDimenIds.mobileEditionDimenIdSecond)
        bindTeaser(teaser, holder)
        // The listener captures this call's teaser, so binding the holder again replaces it with
        // the new one.
        holder.root.setOnClickListener { view -> openTeaser(teaser, this, view) }
    }

    /**
     * Runs only when the dimming boolean resource is true. Read teasers get half alpha on title,
     * lead, page number and kicker and a grayscale image, while unread ones are reset to full
     * alpha and no filter. The image is touched only when the teaser has an image URL.
     */
    fun applyReadDimming(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        if ((teaser != null) && resources.getBoolean(MobileEditionDimenIds.mobileEditionDimenIdFirst)) {
            val isRead = teaser.isRead
            if (holder.title != null) {
                holder.title.alpha = if (isRead) 0.5F else 1f
            }
            if (holder.lead != null) {
                holder.lead.alpha = if (isRead) 0.5F else 1f
            }

            if (holder.pageNumber != null) {
                holder.pageNumber.alpha = if (isRead) 0.5F else 1f
            }
            if ((holder.image != null) && teaser.imageUrl != null && teaser.imageUrl!!.length > 0) {
                applyGrayscale(holder.image, isRead)
            }
            if (holder.kicker != null) {
                holder.kicker.alpha = if (isRead) 0.5F else 1f
            }
        }
    }

}

/*
 * Fills a cover card with a top-story teaser and a front-page image, then wires its clicks. bind
 * fills the views first and then attaches the listeners. The teaser drives the date, headline,
 * title visibility and main image. The provisional item sizes the front-page view and chooses its
 * image. Images load through Glide at original size with high priority and full disk caching. A
 * card click checks the local database on an IO thread, then opens either the teaser or the
 * catalog.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverImageCardHelper(private val module: MobileEditionModule, private val provisional: ProvisionalItem) {

    /**
     * Strings for the date format, top story label and cover title are read from the shared
     * ContextHolder instance.
     */
    private val appResources: AppResources = ContextHolder.instance.appResources

    fun bind(teaser: Teaser, holder: CoverViewHolder) {
        bindTeaser(teaser, holder)
        setupOnClickListeners(teaser, holder)
    }

    private fun bindTeaser(teaser: Teaser, holder: CoverViewHolder) {

        val publishedDate = teaser.published
        val formatString = appResources.getString(R.string.teaser_published_date_format)
        val formattedPublishedDate = DateHelper.formatDate(publishedDate, formatString)
        holder.date.text = StringHelper.toDisplayText(formattedPublishedDate)

        // The cover title shows only for a teaser dated today. INVISIBLE keeps its space in the
        // layout, so the card does not shift.
        if (DateHelper.today() == teaser.date) {
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.INVISIBLE
        }
        holder.headline.text = teaser.headline
        val topStoryString = appResources.getString(R.string.top_story)
        holder.topStory.text = topStoryString
        val eTitle = appResources.getString(R.string.cover_title)
        holder.title.text = eTitle
        val imageUrl = teaser.imageUrl
        if (imageUrl != null) {
            holder.image.visibility = View.VISIBLE
            // A scale hint of any value forces FIT_CENTER. Without one, only a TopCropImageView is
            // switched to MATRIX, and other image views keep their current scale type.
            val fit = teaser.scaleHint
            if (fit != null) {
                holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
            } else if (holder.image is TopCropImageView) {
                holder.image.scaleType = ImageView.ScaleType.MATRIX
            }
            // The teaser's own width and height set the aspect ratio, so the view has the right
            // shape before the image arrives.
            if (holder.image is AspectImageView) {
                (holder.image as AspectImageView).setAspectRatio(teaser.imageWidth, teaser.imageHeight)
            }
            loadImage(imageUrl, holder.image)
        } else {
            holder.image.visibility = View.GONE
        }
        if (provisional != null) {
            val frontPageImage = holder.frontPageImage
            // A missing largest front page gives a 0 by 0 aspect ratio.
            val width = provisional.largestFrontPage?.width ?: 0
            val height = provisional.largestFrontPage?.height ?: 0
            frontPageImage.setAspectRatio(width, height)
            var url: String? = null
            // The first front page's highest-resolution image is used only when there are at least
            // two front pages. With one, or with no such image, the cover image URL is loaded
            // instead.
            if (provisional.frontPages.size > 1) {
                val sectionFrontPage = provisional.frontPages.get(0)
                val image = sectionFrontPage.findImageWithHighestResolution()
                if (image != null) {
                    url = image.url
                }
            }
            val glideParams = RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .priority(Priority.HIGH)
            Glide.with(frontPageImage.context)
                .load(url ?: provisional.coverImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(glideParams)
                .transition(DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.requestListener())
                .into(frontPageImage)
        }
    }

    private fun loadImage(finalUrl: String, imageView: ImageView) {
        // An empty URL skips the load, so the view keeps whatever it showed before.
        if (finalUrl.isNotEmpty()) {
            val glideParams = RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .priority(Priority.HIGH)
            Glide.with(imageView.context)
                .load(finalUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(glideParams)
                .into(imageView)
        }
    }

    private fun setupOnClickListeners(teaser: Teaser, holder: CoverViewHolder) {
        holder.root.setOnClickListener {
            // Loading turns on at once. It is turned off here only on the teaser path, and the
            // catalog path leaves it to openCatalog.
            module.setLoading(true)
            GlobalScope.launch(Dispatchers.Main) {
                // Open the teaser directly when its catalog and page are already stored, otherwise open the catalog
                val catalogReady = withContext(Dispatchers.IO) {
                    val databaseHelper = DatabaseHelper.getInstance()
                    val catalog = databaseHelper.getCatalog(teaser.customer, teaser.catalogId)
                    // The teaser opens directly only when its catalog is stored locally and holds
                    // the teaser's page.
                    catalog != null && catalog.containsPage(teaser.page)
                }
                if (catalogReady) {
                    module.onTeaserItemSelected(teaser)
                    module.setLoading(false)
                } else {
                    module.openCatalog()
                }
            }
        }
        // A click on the front-page image uses the provisional binder's front-page handler rather
        // than the teaser path.
        holder.frontPageImage.setOnClickListener(ProvisionalBinder.FrontPageClickListener(module))
    }
}

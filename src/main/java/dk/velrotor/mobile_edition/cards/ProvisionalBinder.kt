/*
 * Fills a provisional front-page card with its title, formatted publication date, cover image and
 * click targets. Both the card and its button open the module's catalog, and the button shows only
 * when infinity is true. Every view is optional, so bind skips any the holder lacks.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionDrawableIds
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.MobileEditionStrings

class ProvisionalBinder(private val module: MobileEditionModule, private val provisional: ProvisionalKt.ProvisionalItem) {
    private val resources: AppResources = ContextHolder.instance.appResources

    fun bind(holder: ProvisionalViewHolder, infinity: Boolean) {
        // Sets the image's aspect ratio from the largest front page before loading; with no front
        // page the ratio stays as it was.
        provisional.largestFrontPage?.let {
            holder.image?.setAspectRatio(it.width, it.height)
        }

        if (holder.title != null) {
            holder.title.text = provisional.titleWithNoDate
        }

        if (holder.date != null) {
            holder.date.text = DateHelper.formatDate(provisional.publicationDate, resources.getString(
                MobileEditionStrings.provisionalDateFormat))
            // Items that come from titles hide the date.
            holder.date.visibility = if (provisional.isFromTitles) View.GONE else View.VISIBLE
        }

        if (holder.image != null) {
            // Recent front pages load with high priority
            val isFirst = if (!(((provisional.publicationDate == DateHelper.today()) || (provisional.publicationDate == DateHelper.yesterday())))) false else true
            // isFirst is true only when the publication date equals today or yesterday;
            // SIZE_ORIGINAL requests the image at full size, and ALL keeps both the source and the
            // decoded result in the disk cache.
            Glide
                .with(holder.image.context)
                .load(provisional.coverImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply((RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(MobileEditionDrawableIds.mobileEditionDrawableIdFirst)
                .priority(if (isFirst) Priority.HIGH else Priority.NORMAL)))
                .transition(DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.requestListener())
                .into(holder.image)
        }

        // Each bind creates new listeners; the card and the button both lead to
        // module.openCatalog.
        holder.card?.setOnClickListener(FrontPageClickListener(module))

        if ((holder.button != null)) {
            holder.button.setOnClickListener(FrontPageClickListener(module))
            if (infinity) {
                holder.button.visibility = View.VISIBLE
            } else {
                holder.button.visibility = View.GONE
            }
        }
    }


    /**
     * Ignores which view was clicked; every click opens the catalog.
     */
    class FrontPageClickListener(private val module: MobileEditionModule) : View.OnClickListener {
        override fun onClick(view: View) {
            module.openCatalog()
        }
    }
}

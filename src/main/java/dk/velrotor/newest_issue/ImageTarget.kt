/*
 * Glide target that shows a loaded drawable in the holder's front-page image, if that view exists.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class ImageTarget(private val holder: NewestIssueViewHolder) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.frontPageImage?.setImageDrawable(resource)
    }

    /**
     * Nothing is cleared here, so the view keeps its last drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

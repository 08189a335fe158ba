/*
 * Gives Glide a request listener that only logs failed image loads under its own tag and otherwise
 * leaves Glide's handling as it is.
 */
package com.velrotor.reader.view.images

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.L

object GlideHelper {
    private const val TAG = "GlideHelper"

    /** Logs why an image could not be loaded; Glide then shows the request's placeholder. */
    fun requestListener(): RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            L.e(TAG, "Image $model could not be loaded", e)
            // Returning false leaves the failure to Glide, which then goes on to the target's
            // usual error handling.
            return false
        }

        // Returning false lets Glide put the drawable into the target itself.
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
    }
}

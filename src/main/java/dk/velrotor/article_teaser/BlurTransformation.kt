/*
 * Glide transformation that shrinks each bitmap to a quarter of its width and height with
 * filtering; outWidth and outHeight are ignored.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation() : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Fixed key, so every instance shares one disk-cache entry per source.
        messageDigest.update("blur".toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 100x50 becomes 25x12; a side under 4 pixels is clamped to 1.
        val blurredBitmap =
        Bitmap.createScaledBitmap(toTransform,(toTransform.width/4).coerceAtLeast(1),(toTransform.height/4).coerceAtLeast(1),  true)
       return  blurredBitmap
    }
}

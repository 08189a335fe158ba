package com.velrotor.reader.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view that, with the scale type MATRIX, fills itself with its image and shows the image's top. */
open class TopCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val image = drawable
        if (scaleType == ScaleType.MATRIX && image != null && image.intrinsicWidth > 0 && image.intrinsicHeight > 0) {
            val scale = maxOf((r - l).toFloat() / image.intrinsicWidth, (b - t).toFloat() / image.intrinsicHeight)
            imageMatrix = Matrix().apply { setScale(scale, scale) }
        }
        return super.setFrame(l, t, r, b)
    }
}

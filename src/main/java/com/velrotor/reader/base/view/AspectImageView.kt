package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose height follows its width in the ratio of the image it shows ([setAspectRatio]). */
class AspectImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var ratio = 0f

    fun setAspectRatio(width: Int, height: Int) {
        val newRatio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        if (newRatio != ratio) {
            ratio = newRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f && measuredWidth > 0) setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
    }
}

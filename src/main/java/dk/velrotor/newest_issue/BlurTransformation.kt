/*
 * Produces a blurred copy of a bitmap at its original size. The source is shrunk into a fixed
 * 50×70 bitmap, blurred there with a RenderScript intrinsic, then stretched back up, so the cost
 * of the blur does not grow with the source size. Each call creates and destroys its own
 * RenderScript context and returns a new bitmap, and the input is not recycled.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Blurs a bitmap by drawing it into a small bitmap, blurring that with RenderScript
 * and scaling the result back up to the original size.
 */
class BlurTransformation(private val context: Context) {

    fun blur(toTransform: Bitmap): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val paint = Paint()
        // Filtering smooths both the downscale and the later upscale, which share this paint and
        // its colour filter.
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        paint.colorFilter = (PorterDuffColorFilter(
            0x0AFFFFFF,
            PorterDuff.Mode.SRC_ATOP
        ))
        val scaledBitmap: Bitmap
        scaledBitmap =
            Bitmap.createBitmap(SCALE_W_BLUR_BITMAP_SIZE, SCALE_H_BLUR_BITMAP_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaledBitmap)
        // For a 1000×1400 source the x scale is 50/980 ≈ 0.051 and the y scale is 70/1450 ≈ 0.048,
        // and the source is drawn at (-10, 10) in unscaled units.
        canvas.scale(SCALE_W_BLUR_BITMAP_SIZE.toFloat() / (width.toFloat() - 20), SCALE_H_BLUR_BITMAP_SIZE.toFloat() / (height.toFloat() + 50))
        canvas.drawBitmap(toTransform, -10f, +10f, paint)
        val renderScript = RenderScript.create(context)
        val allocation = Allocation.createFromBitmap(
            renderScript, scaledBitmap,
            Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT
        )
        val out = Allocation.createTyped(renderScript, allocation.type)
        // U8_4 matches the ARGB_8888 small bitmap. The radius of 3 is measured in small-bitmap
        // pixels, and ScriptIntrinsicBlur accepts at most 25.
        val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        blurScript.setInput(allocation)
        blurScript.setRadius(3.0f)
        blurScript.forEach(out)
        out.copyTo(scaledBitmap)
        renderScript.destroy()
        val smoothedBitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas2 = Canvas(smoothedBitmap)
        // For the same 1000×1400 source the x scale is 1000/44 ≈ 22.7 and the y scale is 1400/69 ≈
        // 20.3, drawn at (-3, -3).
        canvas2.scale(width.toFloat() / (SCALE_W_BLUR_BITMAP_SIZE - 6), height.toFloat() / (SCALE_H_BLUR_BITMAP_SIZE - 1))
        canvas2.drawBitmap(scaledBitmap, -3f, -3f, paint)
        // The small bitmap is not needed once drawn, so only the full-size result leaves the
        // method.
        scaledBitmap.recycle()
        return smoothedBitmap
    }


    companion object {
        private const val SCALE_W_BLUR_BITMAP_SIZE = 50
        private const val SCALE_H_BLUR_BITMAP_SIZE = 70
    }
}

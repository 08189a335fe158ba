package com.velrotor.reader.utilities.text

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

/** Sets [span] over the whole text and returns the text, so spans can be chained. */
fun SpannableString.withSpan(span: Any): SpannableString = apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

/** Appends [drawable] as an image at the end of the text (at its own size, or the line height when it has none). */
fun SpannableStringBuilder.appendDrawable(drawable: Drawable): SpannableStringBuilder {
    if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1))
    val start = length
    append(" ")
    setSpan(ImageSpan(drawable), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

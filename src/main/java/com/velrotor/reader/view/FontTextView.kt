package com.velrotor.reader.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velrotor.reader.R
import com.velrotor.reader.base.view.fonts.LocalFonts

/** A text view in one of the app's local fonts, named by its `fontName` attribute. */
open class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        val styled = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        styled.getString(R.styleable.FontTextView_fontName)?.let { LocalFonts().applyLocalFont(context, it, this) }
        styled.recycle()
    }
}

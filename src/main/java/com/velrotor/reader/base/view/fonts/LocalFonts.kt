/*
 * Sets a TextView's typeface from a font resource found by name in the app's package, logging any
 * failure instead of throwing.
 */
package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.Logging

open class LocalFonts  {

    open fun applyLocalFont(context: Context, localFontName: String, title: TextView) {
        try {
            val appResources = ContextHolder.instance.appResources

            val localFontId =
                appResources.getIdentifier(
                    localFontName,
                    "font", context.packageName
                )
            val font = ResourcesCompat.getFont(context, localFontId)
            title.typeface = font
        } catch (e: Exception) {
            // On any exception the title keeps its current typeface.
            Logging.error(this, "Parsing local font error in LocalFonts class: ${e.message}")
        }
    }
}

/*
 * Applies optional text styling to a TextView: a named local font through LocalFonts, a size and a
 * color string, each skipped when it is null (font and color also when empty).
 */
package com.velrotor.reader.base.view.helpers

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.velrotor.reader.base.view.fonts.LocalFonts

class ImposeModuleSettingsHelper  {

	fun applySettings(
		context: Context, text: TextView,
		textSize: Int?, textFont: String?, textColor: String?) {

		if (!textFont.isNullOrEmpty()) {
			LocalFonts().applyLocalFont(context, textFont, text)
		}
		if (textSize != null) {
			// The Int is passed as a float to the single-argument setTextSize, which reads it in
			// scaled pixels.
			text.setTextSize(textSize.toFloat())
		}
		if (!textColor.isNullOrEmpty()) {
			text.setTextColor(Color.parseColor(textColor))
		}
	}
}

/*
 * Upper-cases a text's first character in the default locale; null becomes empty.
 */
package com.velrotor.reader.base.utils

import java.util.Locale

object StringHelper {

    fun capitalize(text: String): String = text.replaceFirstChar { it.titlecase(Locale.getDefault()) }

    fun toDisplayText(text: String?): String = capitalize(text.orEmpty())
}

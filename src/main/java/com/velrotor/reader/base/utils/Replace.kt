package com.velrotor.reader.base.utils

import com.velrotor.reader.base.ContextHolder

/** Fills the {KEY} placeholders of a text template (URLs, share texts); a missing value leaves the placeholder empty. */
class Replace private constructor(private var text: String) {

    fun replace(key: String, value: CharSequence?): Replace {
        text = text.replace("{$key}", value?.toString().orEmpty())
        return this
    }

    fun replaceNumber(key: String, value: Int): Replace = replace(key, value.toString())

    fun build(): String = text

    companion object {
        @JvmStatic
        fun of(template: String): Replace = Replace(template)

        @JvmStatic
        fun ofResource(id: Int): Replace = Replace(ContextHolder.instance.appResources.getString(id))
    }
}

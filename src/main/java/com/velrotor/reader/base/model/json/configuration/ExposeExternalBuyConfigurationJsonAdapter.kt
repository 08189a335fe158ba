/*
 * Converts ExposeExternalBuyConfiguration to and from a JSON object with Moshi for the keys link,
 * webviewUrl, webviewHeight and extra. Reading collects values in locals, with flags that record
 * which optional keys appeared. It then picks one of two constructor calls and afterwards assigns
 * extra onto the built object when that key was present. Writing always emits all four keys.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused")
class ExposeExternalBuyConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExposeExternalBuyConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("link", "webviewUrl",
            "webviewHeight", "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "link")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "webviewHeight")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<kotlin.collections.Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java,
            String::class.java, Any::class.java), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): ExposeExternalBuyConfiguration {
        var link: String? = null
        var webviewUrl: String? = null
        // The initial 0 never reaches the object on its own, because the constructor receives
        // webviewHeight only when the key was read. For example, {"webviewHeight":0} passes 0,
        // while {} takes the branch without that argument.
        var webviewHeight: Int = 0
        var webviewHeight_isSet: Boolean = false
        var extra: kotlin.collections.Map<String, Any>? = null
        var extra_isSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> link = nullableStringAdapter.fromJson(reader)
                1 -> webviewUrl = nullableStringAdapter.fromJson(reader)
                2 -> {
                    // A null result stops parsing with the exception from Util.unexpectedNull,
                    // which names webviewHeight as both the property and the JSON key.
                    webviewHeight = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("webviewHeight", "webviewHeight", reader)
                    webviewHeight_isSet = true
                }
                3 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without a webviewHeight in the JSON the constructor's default applies
        val result = if (webviewHeight_isSet) {
            ExposeExternalBuyConfiguration(
                link = link,
                webviewUrl = webviewUrl,
                webviewHeight = webviewHeight
            )
        } else {
            ExposeExternalBuyConfiguration(
                link = link,
                webviewUrl = webviewUrl
            )
        }
        // extra is set after construction because it is a mutable property outside the
        // constructor. With no extra key, the object keeps its own initial value.
        if (extra_isSet) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ExposeExternalBuyConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("webviewUrl")
        nullableStringAdapter.toJson(writer, value.webviewUrl)
        writer.name("webviewHeight")
        // An object parsed without webviewHeight still writes the constructor default here, so a
        // round trip adds this key.
        intAdapter.toJson(writer, value.webviewHeight)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * Capacity 52 is 21 characters for the prefix, plus 30 for the class name, plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("ExposeExternalBuyConfiguration").append(')')
        }
}

/*
 * Converts InfoButtonConfiguration to and from a JSON object with Moshi for the keys
 * shortcutToTabbarType, icon and extra. fromJson builds the data class from the two string values
 * and then sets the mutable extra property only if that key was present. toJson writes all three
 * keys in a fixed order and rejects a null value.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "unused")
class InfoButtonConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InfoButtonConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shortcutToTabbarType",
            "icon", "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shortcutToTabbarType")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<kotlin.collections.Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java,
            String::class.java, Any::class.java), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): InfoButtonConfiguration {
        var shortcutToTabbarType: String? = null
        var icon: String? = null
        var extra: kotlin.collections.Map<String, Any>? = null
        var extra_isSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and unknown keys fall to -1, where
                // they are skipped together with their values.
                0 -> shortcutToTabbarType = nullableStringAdapter.fromJson(reader)
                1 -> icon = nullableStringAdapter.fromJson(reader)
                2 -> {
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
        val result = InfoButtonConfiguration(
            shortcutToTabbarType = shortcutToTabbarType,
            icon = icon
        )
        // Checking the flag rather than extra itself lets an explicit "extra": null clear the
        // property, while an absent key leaves its initial value. Since extra is outside the
        // data-class constructor, equals, hashCode and copy ignore it.
        if (extra_isSet) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: InfoButtonConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortcutToTabbarType")
        nullableStringAdapter.toJson(writer, value.shortcutToTabbarType)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * Capacity 45 is 21 characters for the prefix, plus 23 for the class name, plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("InfoButtonConfiguration").append(')')
        }
}

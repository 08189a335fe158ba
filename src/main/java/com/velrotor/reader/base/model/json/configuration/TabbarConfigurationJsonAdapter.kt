/*
 * Converts a tab bar configuration to and from a JSON object whose tabbar key is required and
 * non-null, while extra stays optional. fromJson collects both values in one pass. It throws a
 * JsonDataException if tabbar is null or absent, and applies extra to the built item only when its
 * key appeared. toJson writes tabbar, then extra.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonExceptions

/**
 * Generated [com.squareup.moshi.JsonAdapter] for [TabbarConfiguration].
 *
 * @see TabbarConfiguration
 */
internal class TabbarConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TabbarConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tabbar", "extra")

    /**
     * Typed as non-null, yet fromJson can still return null for a JSON null, which is why the read
     * in fromJson checks its result.
     */
    private val listOfTabbarItemConfigurationAdapter:
            JsonAdapter<List<TabbarItemConfiguration>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TabbarItemConfiguration::class.java), emptySet(), "tabbarItems")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
                emptySet(), "extra")

    override fun fromJson(reader: JsonReader): TabbarConfiguration {
        reader.beginObject()
        var tabbarItems: List<TabbarItemConfiguration>? = null
        var extra: Map<String, Any>? = null
        var `_extra_present`: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A literal "tabbar": null fails here with unexpectedNull, which names both the
                // property tabbarItems and the JSON key tabbar, along with the reader's path.
                0 -> tabbarItems = listOfTabbarItemConfigurationAdapter.fromJson(reader) ?:
                        throw JsonExceptions.unexpectedNull("tabbarItems", "tabbar", reader)
                1 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    `_extra_present` = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the loop never saw tabbar, the local is still null and missingProperty fails instead,
        // so an empty object {} cannot produce an item.
        val result = TabbarConfiguration(
                tabbarItems = tabbarItems ?: throw JsonExceptions.missingProperty("tabbarItems",
                "tabbar", reader)
        )
        // extra is set after construction, and only when its key appeared, even if its value was
        // null.
        if (`_extra_present`) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TabbarConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tabbar")
        listOfTabbarItemConfigurationAdapter.toJson(writer, value_.tabbarItems)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    /**
     * 41 is the exact length: 21 for the prefix, 19 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TabbarConfiguration").append(')')
    }
}

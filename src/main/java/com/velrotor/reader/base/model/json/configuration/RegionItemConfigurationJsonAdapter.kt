/*
 * Converts a region item to and from a JSON object with ten keys: nine are constructor properties,
 * and the tenth, extra, is a property set after construction. The constructor looks up one
 * delegate adapter per value type, and a single string adapter serves all five string keys.
 * fromJson reads every key into a nullable local, so none is required, builds the item, then
 * applies extra only if its key was seen. toJson writes all ten keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated [com.squareup.moshi.JsonAdapter] for [RegionItemConfiguration].
 *
 * @see RegionItemConfiguration
 */
internal class RegionItemConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<RegionItemConfiguration>() {
    /**
     * Each name's position is the index selectName returns, and fromJson's branches 0 through 9
     * match it, so adding or moving a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image_url", "title",
            "titles", "webViewUrl", "audio", "newestIssueMode", "backgroundColor",
            "exposeExternalBuy", "extra")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts a JSON null; the primitive
     * int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    /**
     * Shared by image_url, title, webViewUrl, newestIssueMode and backgroundColor; the imageURL
     * label is only used in Moshi's lookup error message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "imageURL")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "listOfTitles")

    private val nullableAudioConfigurationAdapter: JsonAdapter<AudioConfiguration?> =
            moshi.adapter(AudioConfiguration::class.java, emptySet(), "audio")

    private val nullableExposeExternalBuyConfigurationAdapter:
            JsonAdapter<ExposeExternalBuyConfiguration?> =
            moshi.adapter(ExposeExternalBuyConfiguration::class.java, emptySet(),
                    "exposeExternalBuy")

    /**
     * Values decoded through Any follow Moshi's standard mapping, so a JSON number inside extra
     * comes back as a Double and a nested object as a Map.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
                emptySet(), "extra")

    /**
     * For example, {"id": 7, "foo": 1} yields id 7, skips foo and leaves the other eight
     * constructor properties null. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): RegionItemConfiguration {
        reader.beginObject()
        var id: Int? = null
        var imageURL: String? = null
        var regionTitle: String? = null
        var listOfTitles: List<String>? = null
        var webViewUrl: String? = null
        var audio: AudioConfiguration? = null
        var newestIssueMode: String? = null
        var backgroundColor: String? = null
        var exposeExternalBuy: ExposeExternalBuyConfiguration? = null
        var extra: Map<String, Any>? = null
        // Distinguishes a present "extra": null, which is applied and clears extra, from an absent
        // key, which leaves extra untouched.
        var `_extra_present`: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> imageURL = nullableStringAdapter.fromJson(reader)
                2 -> regionTitle = nullableStringAdapter.fromJson(reader)
                3 -> listOfTitles = nullableListOfStringAdapter.fromJson(reader)
                4 -> webViewUrl = nullableStringAdapter.fromJson(reader)
                5 -> audio = nullableAudioConfigurationAdapter.fromJson(reader)
                6 -> newestIssueMode = nullableStringAdapter.fromJson(reader)
                7 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                8 -> exposeExternalBuy =
                        nullableExposeExternalBuyConfigurationAdapter.fromJson(reader)
                9 -> {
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
        // hasNext turns false at the closing brace, and endObject must consume that brace before
        // the caller's next read.
        reader.endObject()
        val result = RegionItemConfiguration(
                id = id,
                imageURL = imageURL,
                regionTitle = regionTitle,
                listOfTitles = listOfTitles,
                webViewUrl = webViewUrl,
                audio = audio,
                newestIssueMode = newestIssueMode,
                backgroundColor = backgroundColor,
                exposeExternalBuy = exposeExternalBuy
        )
        if (`_extra_present`) {
            result.extra = extra
        }
        return result
    }

    /**
     * value_ must be non-null; wrapping this adapter with nullSafe() writes a JSON null instead.
     * Unless the writer serializes nulls, null properties are dropped with their keys.
     */
    override fun toJson(writer: JsonWriter, value_: RegionItemConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.imageURL)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.regionTitle)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value_.listOfTitles)
        writer.name("webViewUrl")
        nullableStringAdapter.toJson(writer, value_.webViewUrl)
        writer.name("audio")
        nullableAudioConfigurationAdapter.toJson(writer, value_.audio)
        writer.name("newestIssueMode")
        nullableStringAdapter.toJson(writer, value_.newestIssueMode)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("exposeExternalBuy")
        nullableExposeExternalBuyConfigurationAdapter.toJson(writer, value_.exposeExternalBuy)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RegionItemConfiguration").append(')')
    }
}

/*
 * Converts PodcastChannelGroup to and from a JSON object with Moshi, handing each value to a
 * nullable Int or String adapter that is fetched once from the given Moshi instance. Reading
 * collects values into locals and then builds the data class; writing emits both keys in a fixed
 * order.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused")
class PodcastChannelGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodcastChannelGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("priority", "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "priority")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    override fun fromJson(reader: JsonReader): PodcastChannelGroup {
        var priority: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null gives
                // null, the same as an absent key.
                0 -> priority = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed so that the reader sits
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PodcastChannelGroup(
                priority = priority,
                name = name
        )
    }

    override fun toJson(writer: JsonWriter, value: PodcastChannelGroup?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value.priority)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact output length: 21 characters for the prefix, 19 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("PodcastChannelGroup").append(')')
        }
}

/*
 * Converts AudioConfiguration to and from a JSON object with Moshi, mapping the keys directory,
 * file_name and extra. Reading gathers each value into locals and builds the object from directory
 * and fileName. Only then does it assign the mutable extra property, because extra is not a
 * constructor parameter. Writing emits all three keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "unused")
class AudioConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "file_name",
            "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "directory")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<kotlin.collections.Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java, String::class.java,
            Any::class.java), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): AudioConfiguration {
        var directory: String? = null
        var fileName: String? = null
        var extra: kotlin.collections.Map<String, Any>? = null
        // Records whether the key extra appeared at all. An absent key leaves the property's own
        // initial value untouched, while an explicit JSON null still overwrites it with null.
        var extra_isSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> directory = nullableStringAdapter.fromJson(reader)
                // The JSON key file_name maps to fileName, and both string keys share one nullable
                // String adapter.
                1 -> fileName = nullableStringAdapter.fromJson(reader)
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
        val result = AudioConfiguration(
            directory = directory,
            fileName = fileName
        )
        if (extra_isSet) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: AudioConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value.directory)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.name("extra")
        // Null values for any key are written or dropped according to the writer's serializeNulls
        // setting.
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * Capacity 40 is 21 characters for the prefix, plus 18 for the class name, plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("AudioConfiguration").append(')')
        }
}

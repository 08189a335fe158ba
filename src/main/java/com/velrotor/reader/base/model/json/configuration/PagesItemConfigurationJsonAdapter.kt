/*
 * Reads and writes a pages item as a JSON object with the keys title, modules and extra, each of
 * which may be null or absent. Construction resolves one delegate adapter per value type from the
 * given Moshi. fromJson walks the object once and collects values in locals. It builds the item
 * from title and modules, then sets extra afterwards only when its key appeared. toJson writes the
 * three keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Generated [com.squareup.moshi.JsonAdapter] for [PagesItemConfiguration].
 *
 * @see PagesItemConfiguration
 */
internal class PagesItemConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<PagesItemConfiguration>() {
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson rely on
     * that order, so reordering the names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "modules", "extra")

    /**
     * The last argument only names the field in Moshi's error message if no adapter can be found;
     * the JSON key read with this adapter is title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "pageBarTitle")

    private val nullableListOfModuleItemConfigurationAdapter:
            JsonAdapter<List<ModuleItemConfiguration>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                ModuleItemConfiguration::class.java), emptySet(), "modules")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
                emptySet(), "extra")

    /**
     * A key repeated in the input overwrites the earlier value, because each branch just reassigns
     * its local. Keys not listed in options are skipped together with their whole value, nested or
     * not.
     */
    override fun fromJson(reader: JsonReader): PagesItemConfiguration {
        reader.beginObject()
        var pageBarTitle: String? = null
        var modules: List<ModuleItemConfiguration>? = null
        var extra: Map<String, Any>? = null
        // Tracks whether extra appeared at all, so an explicit "extra": null still overwrites the
        // item's extra, while a missing key leaves it as the item sets it.
        var `_extra_present`: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageBarTitle = nullableStringAdapter.fromJson(reader)
                1 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                2 -> {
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
        val result = PagesItemConfiguration(
                pageBarTitle = pageBarTitle,
                modules = modules
        )
        // extra is not a constructor parameter, so it can only be set on the built item.
        if (`_extra_present`) {
            result.extra = extra
        }
        return result
    }

    /**
     * With Moshi's default writer settings, a null property is dropped together with its key; all
     * three keys come out only when the writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value_: PagesItemConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.pageBarTitle)
        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PagesItemConfiguration").append(')')
    }
}

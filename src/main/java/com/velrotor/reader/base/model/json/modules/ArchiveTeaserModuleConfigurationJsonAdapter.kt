/*
 * Converts between JSON objects and ArchiveTeaserModuleConfiguration with Moshi, in both
 * directions. Reading walks the object once, matching each key against a fixed name table and
 * decoding it with one of six delegate adapters built at construction. Values land in local
 * variables. A new instance is then built from years and deviation_days, and every other property
 * is copied over only where the JSON supplied it, so absent keys keep the model's own defaults.
 * Writing emits all twenty-four keys in one fixed order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only during construction to look up the delegate adapters; it is not
 * kept afterwards.
 */
class ArchiveTeaserModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveTeaserModuleConfiguration>() {

    /**
     * The order of these names is the contract with fromJson: selectName returns a key's position
     * here, so index 0 is years and 23 is type. Inserting or reordering a name shifts every index
     * after it and routes values to the wrong branch below.
     */
    private val options = JsonReader.Options.of(
            "years", "deviation_days", "extra", "fillContainer",
            "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")
    /**
     * The trailing string is only a property name handed to the lookup. Each adapter is then
     * reused for every field of its type, so nullableStringAdapter also decodes deviation_days,
     * the nullable colors and fonts, moduleTitle and type.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "years")
    /**
     * Built for a Map whose keys and values are wildcard subtypes of Any, so extra accepts an
     * object of any keys and values in whatever form Moshi's default decoding produces.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter = moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "leftMargin")
    /**
     * The boxed Int type lets the two item size fields take JSON null, which the fields read
     * through intAdapter reject.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Reads exactly one JSON object. A key that appears twice keeps its last value, since each
     * branch simply reassigns its variable. Boolean, Int and non-null String fields may be missing
     * but throw on JSON null; the nullable ones accept null.
     */
    override fun fromJson(reader: JsonReader): ArchiveTeaserModuleConfiguration {
        // Every local starts null; for the non-nullable properties a null after the loop can only
        // mean the key was absent, because a JSON null for them throws inside the loop.
        var years: String? = null
        var deviationDays: String? = null
        var extra: Map<*, *>? = null
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineSize: Int? = null
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineSize: Int? = null
        var moduleTitle: String? = null
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        // Nullable properties are only overwritten when their key is present in the JSON
        var extraSet = false
        var moduleBackgroundColorSet = false
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSizeSet = false
        var moduleTitleSet = false
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table, in
            // which case the name is left unconsumed.
            when (reader.selectName(options)) {
                0 -> years = nullableStringAdapter.fromJson(reader)
                1 -> deviationDays = nullableStringAdapter.fromJson(reader)
                2 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                3 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // A null result here means the JSON held null, and the read fails with an
                    // error naming the field and the reader's path rather than falling back to the
                    // default.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                4 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                5 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                6 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                7 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                8 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                9 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                10 -> {
                    moduleHeight = intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                    }
                }
                11 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                12 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                13 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                14 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                15 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                16 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                17 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                18 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                19 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    }
                }
                20 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                21 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                22 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                23 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Both skips are needed: selectName did not consume the unknown name, so
                    // skipName drops it and skipValue discards its whole value, nested objects
                    // included. Unknown keys are therefore ignored, not errors.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // years and deviation_days go through the constructor and become null when absent; every
        // other property is assigned afterwards, which relies on each being a settable property of
        // the model.
        val result = ArchiveTeaserModuleConfiguration(
                years = years,
                deviationDays = deviationDays)
        if (extraSet) {
            result.extra = extra
        }
        // For non-null fields absence shows as the local still being null, so the elvis keeps the
        // value the constructor gave. Example: {"leftMargin": 8} sets leftMargin to 8 and leaves
        // fillContainer and moduleHeight at their defaults.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Nullable fields cannot use the elvis pattern, since null is a real value for them; the
        // Set flag tells an explicit null from absence. Example: "moduleBackgroundColor": null
        // overwrites the default with null, while omitting the key keeps the default.
        if (moduleBackgroundColorSet) {
            result.moduleBackgroundColor = moduleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (moduleItemBackgroundColorSet) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorSet) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontSet) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeSet) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorSet) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontSet) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeSet) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleSet) {
            result.moduleTitle = moduleTitle
        }
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArchiveTeaserModuleConfiguration?) {
        // Only non-null values are accepted; a caller needing null output must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as options, with the snake_case
        // deviation_days name matching what fromJson reads. Whether null values actually appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("years")
        nullableStringAdapter.toJson(writer, value.years)
        writer.name("deviation_days")
        nullableStringAdapter.toJson(writer, value.deviationDays)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
        writer.name("moduleHeight")
        intAdapter.toJson(writer, value.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleColor")
        stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        // Produces the fixed text GeneratedJsonAdapter(ArchiveTeaserModuleConfiguration); the
        // argument only sets the builder's starting capacity.
        return (StringBuilder(54)
                .append("GeneratedJsonAdapter(")
                .append("ArchiveTeaserModuleConfiguration")
                .append(')')
                .toString())
    }
}

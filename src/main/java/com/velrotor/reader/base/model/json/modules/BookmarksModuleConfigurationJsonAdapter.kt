/*
 * Converts BookmarksModuleConfiguration objects to and from JSON objects through Moshi. fromJson
 * matches each key against the options table and hands the value to the delegate adapter for its
 * type. It keeps each result in a local, then builds the instance from title alone once the object
 * closes and assigns the other properties inside apply. Non-null properties keep the instance's
 * own default when their key is absent, while nullable ones carry a _set flag so that an explicit
 * JSON null still overwrites the default. toJson writes all 23 keys in the order of the options
 * table, and the delegate adapters are fetched once from the given Moshi in the constructor and
 * reused by every call.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarksModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarksModuleConfiguration>() {
    /**
     * The position of each name is the index selectName returns and the when in fromJson branches
     * on, so title is 0 and type is 22; inserting or reordering names shifts every branch. Names
     * not listed here make selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
            "extra",
            "fillContainer",
            "hideOnPhone",
            "hideOnTablet",
            "leftMargin",
            "marginAboveTitle",
            "marginBelowTitle",
            "moduleBackgroundColor",
            "moduleHeight",
            "moduleItemBackgroundColor",
            "moduleItemHeadlineColor",
            "moduleItemHeadlineFont",
            "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor",
            "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize",
            "moduleTitle",
            "moduleTitleColor",
            "moduleTitleFont",
            "moduleTitleSize",
            "numberOfRows",
            "type")

    /**
     * Non-null String delegate shared by title, moduleTitleColor and moduleTitleFont; the last
     * argument names the property Moshi reports if this lookup fails, so it says title for all
     * three.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Delegate used only for extra, typed as a Map whose key and value types are wildcards bounded
     * by Any, so nested JSON is read by Moshi's standard map handling; a JSON null is returned as
     * null rather than rejected.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Shared by fillContainer, hideOnPhone and hideOnTablet, looked up with Boolean::class.java,
     * the primitive boolean type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    /**
     * Shared by leftMargin, marginAboveTitle, marginBelowTitle, moduleHeight, moduleTitleSize and
     * numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * Used for the String properties that may hold null: moduleBackgroundColor, the four item
     * color and font fields, moduleTitle and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * javaObjectType asks for the boxed Integer rather than primitive int, so a JSON null can be
     * read as null for the two item size properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "moduleItemHeadlineSize")

    /**
     * Returns a fixed label naming the adapted type; 50 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BookmarksModuleConfiguration").append(')') }

    /**
     * Expects the reader to sit at the start of a JSON object, since beginObject fails otherwise.
     * A non-null property's local left null means its key never appeared, because those properties
     * reject JSON null as they are read.
     */
    override fun fromJson(reader: JsonReader): BookmarksModuleConfiguration {
        var title: String? = null
        var extra: Map<*, *>? = null
        // Needed because extra stays null both when the key is absent and when it holds JSON null;
        // only the flag tells the two apart.
        var extra_set = false
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColor_set = false
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColor_set = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColor_set = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFont_set = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSize_set = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColor_set = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFont_set = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSize_set = false
        var moduleTitle: String? = null
        var moduleTitle_set = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var type_set = false
        reader.beginObject()
        // A key that appears twice is read twice, and the later value replaces the earlier one in
        // the local.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for title throws a JsonDataException naming the property and the
                    // reader path rather than storing null.
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                1 -> {
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_set = true
                }
                2 -> {
                    fillContainer = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
                            "fillContainer", reader)
                }
                3 -> {
                    hideOnPhone = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
                            "hideOnPhone", reader)
                }
                4 -> {
                    hideOnTablet = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
                            "hideOnTablet", reader)
                }
                5 -> {
                    leftMargin = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                            "leftMargin", reader)
                }
                6 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
                            "marginAboveTitle", reader)
                }
                7 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
                            "marginBelowTitle", reader)
                }
                8 -> {
                    // Nullable properties accept JSON null and set the flag, so for
                    // {"title":"A","moduleBackgroundColor":null} the flag becomes true with a null
                    // value, which later clears the default.
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColor_set = true
                }
                9 -> {
                    moduleHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
                            "moduleHeight", reader)
                }
                10 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColor_set = true
                }
                11 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColor_set = true
                }
                12 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFont_set = true
                }
                13 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSize_set = true
                }
                14 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColor_set = true
                }
                15 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFont_set = true
                }
                16 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSize_set = true
                }
                17 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitle_set = true
                }
                18 -> {
                    // Unlike the item colors, moduleTitleColor is read with the non-null adapter,
                    // so JSON null here throws.
                    moduleTitleColor = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
                            "moduleTitleColor", reader)
                }
                19 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
                            "moduleTitleFont", reader)
                }
                20 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                            "moduleTitleSize", reader)
                }
                21 -> {
                    numberOfRows = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                            "numberOfRows", reader)
                }
                22 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Both the unknown name and its value must be consumed, or the next selectName
                    // would land on the value instead of a name; unknown keys are thus ignored
                    // without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that an enclosing adapter reading a list or object
        // continues from the next token.
        reader.endObject()
        // Title is the only constructor argument; if the key never appeared, missingProperty
        // throws, so {"numberOfRows":3} fails even though numberOfRows was read.
        return BookmarksModuleConfiguration(title = title ?: throw Util.missingProperty("title",
                "title", reader)).apply {
            if (extra_set) this@apply.extra = extra
            // Inside apply, this is the new instance, so an absent key writes back the instance's
            // current value: with no fillContainer key the local is null and the default survives.
            this@apply.fillContainer = fillContainer ?: this.fillContainer
            this@apply.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this@apply.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this@apply.leftMargin = leftMargin ?: this.leftMargin
            this@apply.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this@apply.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Nullable properties are assigned only when their key was seen, so an absent key
            // keeps the default while an explicit null replaces it.
            if (moduleBackgroundColor_set) this@apply.moduleBackgroundColor = moduleBackgroundColor
            this@apply.moduleHeight = moduleHeight ?: this.moduleHeight
            if (moduleItemBackgroundColor_set)
                this@apply.moduleItemBackgroundColor = moduleItemBackgroundColor
            if (moduleItemHeadlineColor_set)
                this@apply.moduleItemHeadlineColor = moduleItemHeadlineColor
            if (moduleItemHeadlineFont_set)
                this@apply.moduleItemHeadlineFont = moduleItemHeadlineFont
            if (moduleItemHeadlineSize_set)
                this@apply.moduleItemHeadlineSize = moduleItemHeadlineSize
            if (moduleItemSubheadlineColor_set)
                this@apply.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            if (moduleItemSubheadlineFont_set)
                this@apply.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            if (moduleItemSubheadlineSize_set)
                this@apply.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            if (moduleTitle_set) this@apply.moduleTitle = moduleTitle
            // moduleTitleColor, moduleTitleFont, moduleTitleSize and numberOfRows follow the same
            // fall-back-to-default rule as the other non-null properties.
            this@apply.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this@apply.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this@apply.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this@apply.numberOfRows = numberOfRows ?: this.numberOfRows
            if (type_set) this@apply.type = type
        }
    }

    /**
     * A null value throws before anything is written; wrapping this adapter with nullSafe lets a
     * null be written as JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: BookmarksModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and every key is written,
        // including those the read path treats as optional.
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("extra")
        // extra and the nullable properties may pass null to their adapter; whether the writer
        // then emits the key with a null value depends on its serializeNulls setting.
        this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        this.booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("hideOnPhone")
        this.booleanAdapter.toJson(writer, value.hideOnPhone)
        writer.name("hideOnTablet")
        this.booleanAdapter.toJson(writer, value.hideOnTablet)
        writer.name("leftMargin")
        this.intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        this.intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        this.intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
        writer.name("moduleHeight")
        this.intAdapter.toJson(writer, value.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        this.nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        this.nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        this.nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleColor")
        this.stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}

/*
 * Converts LiveFeedModuleConfiguration objects to and from JSON objects using Moshi. Each JSON key
 * maps to one property, and each value is handled by a per-type adapter fetched once from the
 * Moshi instance at construction. Reading walks the object key by key and collects values into
 * locals. It then builds the object from five constructor arguments and assigns the rest
 * afterwards, so keys missing from the JSON keep whatever the constructor set. Writing emits every
 * property in a fixed order under the same key names, and the URL property uses "rss_url" on both
 * paths.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class LiveFeedModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<LiveFeedModuleConfiguration>() {
    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson
     * depend on this exact order. Inserting a name before "extra", for example, would send "extra"
     * to branch 6, where the Boolean adapter would parse it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "disableImages", "openItemsExternally", "rss_url",
            "shouldValidateUser", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
            "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * Shared by every String property that may hold null: category, rss_url, the background and
     * item colors and fonts, moduleTitle and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "category")

    /**
     * Boxed Boolean adapter that accepts JSON null. It is used only for the three optional flags
     * passed to the constructor.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java, emptySet(), "disableImages")

    /**
     * Reads "extra" as a map with unconstrained key and value types, so nested objects, arrays and
     * scalars inside it are kept as generic maps, lists and scalars rather than typed models.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Primitive adapter, so a JSON null for fillContainer or either hide flag makes fromJson throw
     * JsonDataException instead of storing null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")

    /**
     * Primitive Int used for leftMargin, both title margins, moduleHeight, moduleTitleSize and
     * numberOfRows. A JSON null for any of them fails reading.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    /**
     * Nullable Int for the two item text sizes, the only integer properties that may be read and
     * written as JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(), "moduleItemHeadlineSize")

    /**
     * Non-null String for the title color and font. A JSON null there fails reading, unlike the
     * other string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * The result is always "GeneratedJsonAdapter(LiveFeedModuleConfiguration)"; 49 is only the
     * builder's initial capacity.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("LiveFeedModuleConfiguration").append(')')
            }

    /**
     * The reader must be positioned at a JSON object, or beginObject throws. A missing key never
     * causes an error; only a null in a non-null field, or a value of the wrong JSON type, does.
     */
    override fun fromJson(reader: JsonReader): LiveFeedModuleConfiguration {
        var category: String? = null
        var disableImages: Boolean? = null
        var openItemsExternally: Boolean? = null
        var rssUrl: String? = null
        var shouldValidateUser: Boolean? = null
        // The *Set flags exist for properties whose type allows null. They separate "key absent",
        // which keeps the constructor value, from "key present with null", which overwrites it
        // with null. Non-null properties need no flag, because their local staying null already
        // means the key was absent.
        var extraSet: Boolean = false
        var extra: Map<*, *>? = null
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColorSet: Boolean = false
        var moduleBackgroundColor: String? = null
        var moduleHeight: Int? = null
        var moduleItemBackgroundColorSet: Boolean = false
        var moduleItemBackgroundColor: String? = null
        var moduleItemHeadlineColorSet: Boolean = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineFontSet: Boolean = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineSizeSet: Boolean = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemSubheadlineColorSet: Boolean = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineFontSet: Boolean = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineSizeSet: Boolean = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleTitleSet: Boolean = false
        var moduleTitle: String? = null
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var typeSet: Boolean = false
        var type: String? = null
        reader.beginObject()
        // If a key appears twice, the later value wins, since each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value, including any nested object or array, must be consumed so
                    // the next hasNext call sees the following key.
                    reader.skipValue()
                }
                0 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    }
                1 -> {
                    disableImages = nullableBooleanAdapter.fromJson(reader)
                    }
                2 -> {
                    openItemsExternally = nullableBooleanAdapter.fromJson(reader)
                    }
                3 -> {
                    rssUrl = nullableStringAdapter.fromJson(reader)
                    }
                4 -> {
                    shouldValidateUser = nullableBooleanAdapter.fromJson(reader)
                    }
                5 -> {
                    // Example: {"extra": null} leaves extra null but sets extraSet, so the apply
                    // block replaces the constructor's value with null.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                    }
                6 -> {
                    // The elvis throw names the field and the reader's path in the
                    // JsonDataException.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
                            "fillContainer", reader)
                    }
                7 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
                            "hideOnPhone", reader)
                    }
                8 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
                            "hideOnTablet", reader)
                    }
                9 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                            "leftMargin", reader)
                    }
                10 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
                            "marginAboveTitle", reader)
                    }
                11 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
                            "marginBelowTitle", reader)
                    }
                12 -> {
                    // Stored together with its flag so that an explicit null can later clear the
                    // default background color.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                    }
                13 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
                            "moduleHeight", reader)
                    }
                14 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                    }
                15 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                    }
                16 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                    }
                17 -> {
                    // The nullable adapter lets {"moduleItemHeadlineSize": null} be read as null
                    // instead of failing.
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                    }
                18 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                    }
                19 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                    }
                20 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                    }
                21 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                    }
                22 -> {
                    // Example: {"moduleTitleColor": null} throws here, while a missing key leaves
                    // the constructor's color in place.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
                            "moduleTitleColor", reader)
                    }
                23 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
                            "moduleTitleFont", reader)
                    }
                24 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                            "moduleTitleSize", reader)
                    }
                25 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                            "numberOfRows", reader)
                    }
                26 -> {
                    // The type is read like any other optional string. An explicit null overwrites
                    // the constructor value through typeSet.
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                    }
            }
        }
        // Consumes the closing brace; without it the caller's reader would remain inside this
        // object.
        reader.endObject()
        // Only these five values are constructor parameters. Every other property is assigned
        // inside apply after construction, so the constructor's initial values act as defaults for
        // absent keys.
        return LiveFeedModuleConfiguration(category = category, disableImages = disableImages,
                openItemsExternally = openItemsExternally, rssUrl = rssUrl,
                shouldValidateUser = shouldValidateUser).apply {
                    if (extraSet) {
                        this.extra = extra
                    }
                    // Example: JSON without "fillContainer" leaves the local null, so the elvis
                    // keeps the constructor's value; with "fillContainer": true the property
                    // becomes true.
                    this.fillContainer = fillContainer ?: this.fillContainer
                    this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
                    this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
                    this.leftMargin = leftMargin ?: this.leftMargin
                    this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                    this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                    // Assigned only when the key was read, so an explicit JSON null clears the
                    // color while an absent key keeps the default.
                    if (moduleBackgroundColorSet) {
                        this.moduleBackgroundColor = moduleBackgroundColor
                    }
                    this.moduleHeight = moduleHeight ?: this.moduleHeight
                    if (moduleItemBackgroundColorSet) {
                        this.moduleItemBackgroundColor = moduleItemBackgroundColor
                    }
                    if (moduleItemHeadlineColorSet) {
                        this.moduleItemHeadlineColor = moduleItemHeadlineColor
                    }
                    if (moduleItemHeadlineFontSet) {
                        this.moduleItemHeadlineFont = moduleItemHeadlineFont
                    }
                    if (moduleItemHeadlineSizeSet) {
                        this.moduleItemHeadlineSize = moduleItemHeadlineSize
                    }
                    if (moduleItemSubheadlineColorSet) {
                        this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
                    }
                    if (moduleItemSubheadlineFontSet) {
                        this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
                    }
                    if (moduleItemSubheadlineSizeSet) {
                        this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
                    }
                    if (moduleTitleSet) {
                        this.moduleTitle = moduleTitle
                    }
                    // The title color and font can only be non-null here, because a null read
                    // would already have thrown, so a null local always means the key was absent.
                    this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
                    this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
                    this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
                    this.numberOfRows = numberOfRows ?: this.numberOfRows
                    if (typeSet) {
                        this.type = type
                    }
        }
    }

    /**
     * A null value_ throws NullPointerException. Callers that need to write null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LiveFeedModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in the order of options, whatever its value. Whether
        // null-valued entries appear in the output depends on the writer's serializeNulls setting,
        // since Moshi's writer drops a name followed by null unless that setting is on.
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("disableImages")
        nullableBooleanAdapter.toJson(writer, value_.disableImages)
        writer.name("openItemsExternally")
        nullableBooleanAdapter.toJson(writer, value_.openItemsExternally)
        // Must stay "rss_url" to match option index 3, so written output reads back into rssUrl.
        writer.name("rss_url")
        nullableStringAdapter.toJson(writer, value_.rssUrl)
        writer.name("shouldValidateUser")
        nullableBooleanAdapter.toJson(writer, value_.shouldValidateUser)
        writer.name("extra")
        // The map is written with the same adapter that reads "extra", so its contents go through
        // Moshi's generic map serialization.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value_.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value_.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value_.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value_.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value_.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value_.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
        writer.name("moduleHeight")
        intAdapter.toJson(writer, value_.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value_.moduleTitle)
        writer.name("moduleTitleColor")
        // The property is non-null, so this adapter always writes a string for the title color and
        // font.
        stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }}

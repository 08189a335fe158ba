/*
 * Converts JSON objects to and from AppSwitchModuleConfiguration with Moshi's streaming reader and
 * writer. The seven app-switch keys go into the constructor, and the other keys go into properties
 * the instance inherits from ModuleItemConfiguration, which are set after construction. fromJson
 * first collects every key into locals, builds the object, and then applies the collected values
 * so that absent keys keep the inherited defaults. toJson writes all 29 keys in a fixed order, so
 * its output uses the same key names fromJson reads.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * The Moshi instance is used only in the field initializers below, to look up one delegate adapter
 * per value type; it is not stored.
 */
class AppSwitchModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppSwitchModuleConfiguration>() {
    /**
     * The position of each name in this list is the index that selectName returns, and fromJson's
     * when-branches 0 to 28 depend on that. Inserting, removing or reordering a name without
     * renumbering those branches would send values to the wrong fields. Entries 0 to 6 are
     * constructor parameters and 7 to 28 are inherited properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "applicationId",
        "drawableForButtonImage_phone",
        "drawableForButtonImage_tablet_landscape",
        "drawableForButtonImage_tablet_portrait",
        "urlForButtonImage_phone",
        "urlForButtonImage_tablet_landscape",
        "urlForButtonImage_tablet_portrait",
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
        "type"
    )

    /**
     * One adapter per value type is shared by every field of that type. The name passed is that of
     * the first field using it, so this one also serves the six image keys, the nullable colour,
     * font and title keys, and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "applicationId")
    /**
     * Reads and writes "extra" as a map whose keys and values are any subtype of Any, so nested
     * JSON of any shape is accepted.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                Types.subtypeOf(Any::class.java),
                Types.subtypeOf(Any::class.java)
            ),
            emptySet(),
            "extra"
        )
    /**
     * The primitive Boolean and Int adapters back the inherited fields that must not be null;
     * fromJson rejects a null result from them with unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")
    /**
     * The boxed Int adapter is used only for the two size fields that may legitimately hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")
    /**
     * A non-null String adapter for moduleTitleColor and moduleTitleFont; a null result for either
     * is rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * The builder is given a starting capacity of 50 characters, and the result names the target
     * class.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("AppSwitchModuleConfiguration").append(')')
    }

    /**
     * Reads one JSON object. A key that appears twice keeps its last value, because each branch
     * simply overwrites its local. A JSON null for a non-null field throws. Unknown keys are
     * skipped.
     */
    override fun fromJson(reader: JsonReader): AppSwitchModuleConfiguration {
        reader.beginObject()
        // The seven constructor values need no presence flag: a missing key and an explicit null
        // both reach the constructor as null.
        var applicationId: String? = null
        var drawableForButtonImagePhone: String? = null
        var drawableForButtonImageTabletLandscape: String? = null
        var drawableForButtonImageTabletPortrait: String? = null
        var urlForButtonImagePhone: String? = null
        var urlForButtonImageTabletLandscape: String? = null
        var urlForButtonImageTabletPortrait: String? = null
        // Nullable inherited fields are paired with a Set flag, because null is a legal value for
        // them. The flag separates an explicit JSON null, which must overwrite the default, from a
        // missing key, which must not.
        var extra: Map<*, *>? = null
        var extraSet = false
        // Non-null inherited fields are held as nullable locals, so that null here can only mean
        // the key never appeared.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColorSet = false
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeSet = false
        var moduleTitle: String? = null
        var moduleTitleSet = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet = false
        // Loops until the object's closing brace. selectName matches the next key against options
        // and returns its index, or -1 when the key is not listed.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> applicationId = nullableStringAdapter.fromJson(reader)
                1 -> drawableForButtonImagePhone = nullableStringAdapter.fromJson(reader)
                2 -> drawableForButtonImageTabletLandscape = nullableStringAdapter.fromJson(reader)
                3 -> drawableForButtonImageTabletPortrait = nullableStringAdapter.fromJson(reader)
                4 -> urlForButtonImagePhone = nullableStringAdapter.fromJson(reader)
                5 -> urlForButtonImageTabletLandscape = nullableStringAdapter.fromJson(reader)
                6 -> urlForButtonImageTabletPortrait = nullableStringAdapter.fromJson(reader)
                // The flag is set even when the map read is null, so {"extra": null} later clears
                // any default extra.
                7 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // For example, {"fillContainer": null} throws a JsonDataException naming the field
                // and the reader's path, instead of silently keeping the default.
                8 -> fillContainer =
                    booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "fillContainer",
                        "fillContainer",
                        reader
                    )
                9 -> hideOnPhone =
                    booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "hideOnPhone",
                        "hideOnPhone",
                        reader
                    )
                10 -> hideOnTablet =
                    booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "hideOnTablet",
                        "hideOnTablet",
                        reader
                    )
                11 -> leftMargin =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "leftMargin",
                        "leftMargin",
                        reader
                    )
                12 -> marginAboveTitle =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginAboveTitle",
                        "marginAboveTitle",
                        reader
                    )
                13 -> marginBelowTitle =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginBelowTitle",
                        "marginBelowTitle",
                        reader
                    )
                // For example, {"moduleBackgroundColor": null} leaves the local null with the flag
                // true, and the property is later overwritten with null.
                14 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                // Same rule as the margins: a null value throws, and a missing key leaves the
                // local null so the default survives.
                15 -> moduleHeight = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("moduleHeight", "moduleHeight", reader)
                16 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                17 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                18 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                19 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                20 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                21 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                22 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                23 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                // Unlike the nullable title fields above, the title colour and font reject JSON
                // null.
                24 -> moduleTitleColor = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                25 -> moduleTitleFont = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                26 -> moduleTitleSize = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                27 -> numberOfRows = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("numberOfRows", "numberOfRows", reader)
                28 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After the unmatched name is discarded, its whole value, including any nested
                    // object or array, is consumed so the next hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop, because it consumes the closing brace. Leaving it out would leave
        // the reader positioned inside this object for whoever reads next.
        reader.endObject()
        // Only the app-switch fields are constructor parameters; everything else is applied to the
        // new instance in the apply block below.
        return AppSwitchModuleConfiguration(
            applicationId = applicationId,
            drawableForButtonImage_phone = drawableForButtonImagePhone,
            drawableForButtonImage_tablet_landscape = drawableForButtonImageTabletLandscape,
            drawableForButtonImage_tablet_portrait = drawableForButtonImageTabletPortrait,
            urlForButtonImage_phone = urlForButtonImagePhone,
            urlForButtonImage_tablet_landscape = urlForButtonImageTabletLandscape,
            urlForButtonImage_tablet_portrait = urlForButtonImageTabletPortrait
        ).apply {
            // A flag-guarded assignment runs only when the key was present. A present key is
            // copied even if its value was null, and an absent key keeps whatever the superclass
            // initialised.
            if (extraSet) {
                this.extra = extra
            }
            // The elvis operator keeps the current property value when the local is null, meaning
            // the key was absent. For example, with {"hideOnPhone": true} only hideOnPhone
            // changes, and fillContainer keeps its default.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Each guarded field follows the extra pattern: {"moduleBackgroundColor": null} clears
            // the property, while omitting the key keeps the default.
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
            // The four remaining non-null fields use the elvis fallback, because a null reaching
            // this point can only mean the key was missing.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            // The type field is restored last, using the same presence flag rule as the other
            // nullable fields.
            if (typeSet) {
                this.type = type
            }
        }
    }

    /**
     * Writes every property as a single JSON object, and does not skip defaults or unchanged
     * fields.
     */
    override fun toJson(writer: JsonWriter, value: AppSwitchModuleConfiguration?) {
        // A null value is refused rather than written as JSON null. Callers that need null output
        // must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. Whether entries whose value is null
        // actually appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("applicationId")
        nullableStringAdapter.toJson(writer, value.applicationId)
        writer.name("drawableForButtonImage_phone")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_phone)
        writer.name("drawableForButtonImage_tablet_landscape")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_tablet_landscape)
        writer.name("drawableForButtonImage_tablet_portrait")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_tablet_portrait)
        writer.name("urlForButtonImage_phone")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_phone)
        writer.name("urlForButtonImage_tablet_landscape")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_tablet_landscape)
        writer.name("urlForButtonImage_tablet_portrait")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_tablet_portrait)
        // The inherited properties are written with the same adapters fromJson used to read them.
        // Output from this method therefore passes fromJson's null checks, provided the non-null
        // fields hold values.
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
        // Closes the object that beginObject opened, leaving the writer ready for the next value
        // at the enclosing level.
        writer.endObject()
    }
}

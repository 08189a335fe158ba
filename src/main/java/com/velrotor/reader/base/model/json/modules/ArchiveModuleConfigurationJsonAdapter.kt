/*
 * Reads and writes ArchiveModuleConfiguration as a JSON object with Moshi, matching keys through a
 * fixed name table and handing each value to a per-type delegate adapter. In fromJson, every key
 * is first read into a local variable. Only archive and maximumDays go through the constructor, so
 * a bitmask records which of those two arrived, and the defaults constructor fills in the rest.
 * All other values are then assigned as mutable properties, and only keys that actually appeared
 * overwrite what the constructor left. toJson writes the same 24 keys in the same order as the
 * name table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonExceptions
import java.lang.reflect.Constructor

class ArchiveModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveModuleConfiguration>() {

    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson switch on. Reordering, inserting or removing a name without renumbering those
     * branches sends values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "archive",
        "maximumDays",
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
        "type",
    )

    /**
     * One delegate serves every Boolean property (archive, fillContainer, hideOnPhone,
     * hideOnTablet), even though the lookup is labelled with archive only. intAdapter and
     * stringAdapter are shared across their properties in the same way.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "archive",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "maximumDays",
    )

    /**
     * Delegate for the extra map, requested as Map<? extends Object, ? extends Object>. fromJson
     * casts its result to Map<String, Any>? only when it is assigned to the instance.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
        JsonAdapter<Map<*, *>?> = moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                Types.subtypeOf(Any::class.java),
                Types.subtypeOf(Any::class.java),
            ),
            emptySet(),
            "extra",
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "moduleBackgroundColor",
    )

    /**
     * Requesting the boxed Integer type lets the delegate return null for a JSON null instead of
     * failing. The two size properties that are allowed to be null rely on this.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "moduleItemHeadlineSize",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "moduleTitleColor",
    )

    /**
     * Caches the reflective defaults constructor after the first partial read so later reads skip
     * getDeclaredConstructor. Volatile makes a cached value written by one thread visible to the
     * others; if two threads race, each simply performs the lookup itself.
     */
    @Volatile
    private var constructorRef: Constructor<ArchiveModuleConfiguration>? = null

    /**
     * Gives a fixed label naming the target class, which makes the adapter identifiable in logs
     * and debugger views. The 48 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(")
        append("ArchiveModuleConfiguration")
        append(')')
    }

    /**
     * The suppression covers the cast of extra from Map<*, *>? to Map<String, Any>? further down.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ArchiveModuleConfiguration {
        var archive = false
        var maximumDays = 0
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
        // Every bit starts set, meaning every constructor parameter will be defaulted. Reading
        // archive clears bit 0 and reading maximumDays clears bit 1, so a bit that is still set
        // marks a parameter whose default the constructor should use.
        var mask: Int = -1
        // Each Set flag separates a key that was absent from a key that was present with a JSON
        // null. A nullable property is overwritten only when its flag is true, so an explicit null
        // replaces the default while a missing key keeps it.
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
            // For a repeated key, the later value overwrites the earlier one. The mask bit and the
            // Set flag stay cleared or true respectively once the key has been seen.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and
                    // then its whole value, nested objects included, must both be skipped to keep
                    // the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    archive = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                        "archive",
                        "archive",
                        reader,
                    )
                    // Clears bit 0. Example: if only archive arrives, the mask ends as 0xFFFFFFFE
                    // (-2); bit 1 is still set, so maximumDays takes its constructor default.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    maximumDays = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                        "maximumDays",
                        "maximumDays",
                        reader,
                    )
                    // Clears bit 1. When both keys are read, the mask drops to 0xFFFFFFFC, which
                    // selects the direct constructor call below.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // A JSON null is stored as null here. extraSet still becomes true, so that
                    // null later replaces whatever default extra had.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // The non-null properties from here on track no Set flag. A null local after the
                // loop therefore means the key was absent, because a JSON null fails right here
                // through unexpectedNull.
                3 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "fillContainer",
                    "fillContainer",
                    reader,
                )
                4 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "hideOnPhone",
                    "hideOnPhone",
                    reader,
                )
                5 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "hideOnTablet",
                    "hideOnTablet",
                    reader,
                )
                6 -> leftMargin = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "leftMargin",
                    "leftMargin",
                    reader,
                )
                7 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "marginAboveTitle",
                    "marginAboveTitle",
                    reader,
                )
                8 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "marginBelowTitle",
                    "marginBelowTitle",
                    reader,
                )
                9 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                10 -> moduleHeight = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "moduleHeight",
                    "moduleHeight",
                    reader,
                )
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
                // moduleTitleColor and moduleTitleFont use the non-null string delegate, unlike
                // the other string properties, so a JSON null for them is rejected rather than
                // stored.
                19 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "moduleTitleColor",
                    "moduleTitleColor",
                    reader,
                )
                20 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "moduleTitleFont",
                    "moduleTitleFont",
                    reader,
                )
                21 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "moduleTitleSize",
                    "moduleTitleSize",
                    reader,
                )
                22 -> numberOfRows = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                    "numberOfRows",
                    "numberOfRows",
                    reader,
                )
                23 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // A mask of -4 means both constructor parameters were read; otherwise the
        // defaults constructor fills in the ones whose bits are still set.
        val instance: ArchiveModuleConfiguration = if (mask == 0xFFFFFFFC.toInt()) {
            ArchiveModuleConfiguration(archive, maximumDays)
        } else {
            // Looks up the signature of Kotlin's synthetic defaults constructor: the two declared
            // parameters, followed by the Int bitmask and the DefaultConstructorMarker type.
            val localConstructor = constructorRef ?: ArchiveModuleConfiguration::class.java
                .getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The trailing null fills the marker slot. The mask tells the constructor which of
            // archive and maximumDays to replace with their declared defaults, and for those
            // parameters the values passed here are ignored.
            localConstructor.newInstance(archive, maximumDays, mask, null)
        }
        // Assignments happen only after construction because these are mutable properties outside
        // the constructor. Each one either keeps the value the constructor initialized or takes
        // the value that was read.
        if (extraSet) {
            instance.extra = extra as Map<String, Any>?
        }
        // The Elvis operator keeps the instance's own initial value when the key was absent.
        // Example: with no fillContainer key, the local stays null and the property keeps whatever
        // the constructor assigned.
        instance.fillContainer = fillContainer ?: instance.fillContainer
        instance.hideOnPhone = hideOnPhone ?: instance.hideOnPhone
        instance.hideOnTablet = hideOnTablet ?: instance.hideOnTablet
        instance.leftMargin = leftMargin ?: instance.leftMargin
        instance.marginAboveTitle = marginAboveTitle ?: instance.marginAboveTitle
        instance.marginBelowTitle = marginBelowTitle ?: instance.marginBelowTitle
        if (moduleBackgroundColorSet) {
            instance.moduleBackgroundColor = moduleBackgroundColor
        }
        instance.moduleHeight = moduleHeight ?: instance.moduleHeight
        if (moduleItemBackgroundColorSet) {
            instance.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorSet) {
            instance.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontSet) {
            instance.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeSet) {
            instance.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorSet) {
            instance.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontSet) {
            instance.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeSet) {
            instance.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleSet) {
            instance.moduleTitle = moduleTitle
        }
        // Absent keys fall back to the constructor's value here as well; a JSON null for these
        // keys already failed inside the loop.
        instance.moduleTitleColor = moduleTitleColor ?: instance.moduleTitleColor
        instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
        instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
        instance.numberOfRows = numberOfRows ?: instance.numberOfRows
        if (typeSet) {
            instance.type = type
        }
        return instance
    }

    /**
     * Only non-null values are accepted. Callers that may pass null need the nullSafe wrapper that
     * the message names.
     */
    override fun toJson(writer: JsonWriter, value_: ArchiveModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 24 properties in name-table order, regardless of whether they are null.
        // Whether a null value actually appears in the output is decided by the writer's
        // serializeNulls setting, not by this adapter.
        writer.beginObject()
        writer.name("archive")
        booleanAdapter.toJson(writer, value_.archive)
        writer.name("maximumDays")
        intAdapter.toJson(writer, value_.maximumDays)
        writer.name("extra")
        // Writing goes through the same wildcard map delegate that reading uses, so extra
        // round-trips through a single adapter.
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
        // The boxed-Integer delegate is used here because moduleItemHeadlineSize may be null. The
        // non-null size properties use intAdapter instead.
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
    }
}

/*
 * Converts PodcastModuleConfiguration to and from JSON with Moshi, covering its five constructor
 * properties plus those inherited from ModuleItemConfiguration. fromJson reads each key into a
 * local and tracks in a bit mask whether the defaulted enable_show_all_button was present. It then
 * builds the object through either the primary constructor or a cached default-argument
 * constructor, and assigns the inherited properties onto it. toJson writes all 27 keys in a fixed
 * order through the same shared sub-adapters. The only state kept between calls is the cached
 * constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PodcastModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodcastModuleConfiguration>() {
    /**
     * Key table for selectName: each name's position is the branch number in fromJson's when, so
     * inserting or reordering names here means renumbering those branches. The names also match
     * the ones toJson writes, so its output reads back in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "enable_show_all_button", "file_name",
        "limit", "title", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by every nullable String property (directory, file_name, title and several inherited
     * ones); the trailing name is only the property it was first requested for.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "directory")

    /**
     * Primitive boolean adapter, reused for enable_show_all_button, fillContainer, hideOnPhone and
     * hideOnTablet, all of which reject a JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enableShowAllButton")

    /**
     * Boxed Int adapter, so limit and the item headline and subheadline sizes may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "limit")

    /**
     * Map adapter with wildcard key and value types for the inherited extra property, so any JSON
     * object can be decoded into it.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Primitive Int adapter for the inherited non-null margins, module height, title size and row
     * count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "leftMargin")

    /**
     * Non-null String adapter, used only for moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<PodcastModuleConfiguration>? = null

    /**
     * Yields GeneratedJsonAdapter(PodcastModuleConfiguration); 48 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PodcastModuleConfiguration").append(')')
    }

    /**
     * Reads one JSON object. Each key overwrites its local, so with duplicate keys the last value
     * wins. Construction waits until endObject because inherited properties are assigned onto the
     * built object afterwards.
     */
    override fun fromJson(reader: JsonReader): PodcastModuleConfiguration {
        var directory0: String? = null
        // Starts as false so it can be passed as a primitive; if the key is absent, bit 1 of the
        // mask stays set and Kotlin applies the declared default of true instead.
        var enableShowAllButton0: Boolean? = false
        var fileName0: String? = null
        var limit0: Int? = null
        var title0: String? = null
        var extra0: Map<*, *>? = null
        // The ...Set flags tell a key given as explicit null apart from a missing key, for
        // properties whose types admit null.
        var extraSet = false
        var fillContainer0: Boolean? = null
        var hideOnPhone0: Boolean? = null
        var hideOnTablet0: Boolean? = null
        var leftMargin0: Int? = null
        var marginAboveTitle0: Int? = null
        var marginBelowTitle0: Int? = null
        var moduleBackgroundColor0: String? = null
        var moduleBackgroundColorSet = false
        var moduleHeight0: Int? = null
        var moduleItemBackgroundColor0: String? = null
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColor0: String? = null
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFont0: String? = null
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSize0: Int? = null
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColor0: String? = null
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFont0: String? = null
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSize0: Int? = null
        var moduleItemSubheadlineSizeSet = false
        var moduleTitle0: String? = null
        var moduleTitleSet = false
        var moduleTitleColor0: String? = null
        var moduleTitleFont0: String? = null
        var moduleTitleSize0: Int? = null
        var numberOfRows0: Int? = null
        var type0: String? = null
        var typeSet = false
        reader.beginObject()
        // A set bit i means constructor parameter i takes its default. Starting at -1 sets every
        // bit, and only bit 1 (enableShowAllButton, value 2) is ever cleared.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is not consumed by selectName, so both it and its value
                    // must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> directory0 = nullableStringAdapter.fromJson(reader)
                1 -> {
                    // A null result throws, with both the Kotlin property name and the JSON key in
                    // the message.
                    enableShowAllButton0 = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("enableShowAllButton", "enable_show_all_button", reader)
                    // 0xfffffffd is every bit except value 2, so this clears bit 1 to record that
                    // no default is needed. For example, -1 becomes 0xfffffffd, the exact value
                    // tested after the loop.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> fileName0 = nullableStringAdapter.fromJson(reader)
                3 -> limit0 = nullableIntAdapter.fromJson(reader)
                4 -> title0 = nullableStringAdapter.fromJson(reader)
                5 -> {
                    // The map itself may be null, so extraSet rather than the value records that
                    // the key appeared.
                    extra0 = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // Non-null inherited properties: a JSON null throws, and a missing key is
                // recognised later by the local still being null.
                6 -> fillContainer0 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fillContainer", "fillContainer", reader)
                7 -> hideOnPhone0 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                8 -> hideOnTablet0 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                9 -> leftMargin0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("leftMargin", "leftMargin", reader)
                10 -> marginAboveTitle0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                11 -> marginBelowTitle0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                12 -> {
                    // Nullable inherited property: the flag lets an explicit JSON null overwrite
                    // the inherited value after construction.
                    moduleBackgroundColor0 = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                13 -> moduleHeight0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                14 -> {
                    moduleItemBackgroundColor0 = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                15 -> {
                    moduleItemHeadlineColor0 = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                16 -> {
                    moduleItemHeadlineFont0 = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                17 -> {
                    moduleItemHeadlineSize0 = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                18 -> {
                    moduleItemSubheadlineColor0 = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                19 -> {
                    moduleItemSubheadlineFont0 = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                20 -> {
                    moduleItemSubheadlineSize0 = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                21 -> {
                    moduleTitle0 = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                // These two use the non-null String adapter, so a JSON null is an error rather
                // than an override.
                22 -> moduleTitleColor0 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                23 -> moduleTitleFont0 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                24 -> moduleTitleSize0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                25 -> numberOfRows0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                26 -> {
                    type0 = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object.
        reader.endObject()
        // All defaulted constructor parameters were read, so the primary constructor can be used
        val result = if (mask0 == 0xfffffffd.toInt()) {
            // Reached only when bit 1 was cleared, which happens right after enableShowAllButton0
            // is given a read value, so the cast sees a real Boolean.
            PodcastModuleConfiguration(
                    directory0,
                    enableShowAllButton0 as Boolean,
                    fileName0,
                    limit0,
                    title0
            )
        } else {
            // The synthetic constructor applies defaults for the parameters flagged in the mask
            val localConstructorRef = constructorRef
            // On first use, look up the default-argument constructor and keep it in constructorRef
            // for later calls.
            if (localConstructorRef == null) {
                // The parameter types mirror the primary constructor, followed by the int mask and
                // Kotlin's default-constructor marker, which is passed as null. Any change to
                // PodcastModuleConfiguration's constructor needs matching changes here and in both
                // newInstance calls. Example: with the key absent, mask0 is -1, bit 1 is set, and
                // the object gets enableShowAllButton = true.
                PodcastModuleConfiguration::class.java.getDeclaredConstructor(
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }.newInstance(
                        directory0,
                        enableShowAllButton0,
                        fileName0,
                        limit0,
                        title0,
                        mask0,
                        null
                )
            } else {
                // Reuses the cached constructor with the same arguments, mask included.
                localConstructorRef.newInstance(
                        directory0,
                        enableShowAllButton0,
                        fileName0,
                        limit0,
                        title0,
                        mask0,
                        null
                )
            }
        }
        // Inherited properties are not constructor parameters, so they are assigned here. extra is
        // replaced only if its key appeared, even when its value was null.
        if (extraSet) {
            result.extra = extra0
        }
        // For non-null inherited properties, a missing key leaves the local null, and the elvis
        // keeps whatever value result already holds.
        result.fillContainer = fillContainer0 ?: result.fillContainer
        result.hideOnPhone = hideOnPhone0 ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet0 ?: result.hideOnTablet
        result.leftMargin = leftMargin0 ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle0 ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle0 ?: result.marginBelowTitle
        // Set-flag rule: an explicit JSON null replaces the inherited value, while a missing key
        // leaves it untouched.
        if (moduleBackgroundColorSet) {
            result.moduleBackgroundColor = moduleBackgroundColor0
        }
        result.moduleHeight = moduleHeight0 ?: result.moduleHeight
        if (moduleItemBackgroundColorSet) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor0
        }
        if (moduleItemHeadlineColorSet) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor0
        }
        if (moduleItemHeadlineFontSet) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont0
        }
        if (moduleItemHeadlineSizeSet) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize0
        }
        if (moduleItemSubheadlineColorSet) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor0
        }
        if (moduleItemSubheadlineFontSet) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont0
        }
        if (moduleItemSubheadlineSizeSet) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize0
        }
        // Example: {"moduleTitle":null} sets moduleTitle to null, while {} leaves it as
        // initialised.
        if (moduleTitleSet) {
            result.moduleTitle = moduleTitle0
        }
        // Same elvis fallback as the margins: moduleTitleColor, moduleTitleFont, moduleTitleSize
        // and numberOfRows keep their existing values when absent.
        result.moduleTitleColor = moduleTitleColor0 ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont0 ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize0 ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows0 ?: result.numberOfRows
        // type follows the Set-flag rule, so an explicit null is stored.
        if (typeSet) {
            result.type = type0
        }
        return result
    }

    /**
     * Writes all 27 keys in a fixed order, null values included; whether null entries appear in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PodcastModuleConfiguration?) {
        // A null top-level value is rejected; callers that need null support wrap the adapter with
        // nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("enable_show_all_button")
        booleanAdapter.toJson(writer, value_.enableShowAllButton)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value_.limit)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("extra")
        // extra is written with the same map adapter that reads it.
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
        // Non-null adapter, matching fromJson's rejection of null for moduleTitleColor and
        // moduleTitleFont.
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

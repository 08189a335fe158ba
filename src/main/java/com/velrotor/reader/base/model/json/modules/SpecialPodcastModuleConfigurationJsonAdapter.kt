/*
 * Converts SpecialPodcastModuleConfiguration to and from JSON with Moshi. fromJson matches each
 * key to an index in options and reads its value with one of the per-type adapters built in the
 * constructor. It then creates the object through a Kotlin constructor and copies the remaining
 * properties onto it. Two bit masks record which keys were present, so an absent key keeps the
 * object's own value while an explicit JSON null can still overwrite a nullable property. toJson
 * writes every property back under the same key names and in the same order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to look up the delegate adapters once; apart from the
 * lazily cached constructor, the adapter holds no state that changes between calls.
 */
class SpecialPodcastModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpecialPodcastModuleConfiguration>() {

    @Volatile
    private var constructorRef: Constructor<SpecialPodcastModuleConfiguration>? = null

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson and the mask bits they clear depend on this order; inserting or moving a name
     * shifts every index after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "enable_show_all_button",
            "file_name", "limit", "title", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
            "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
            "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
            "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by every nullable String property; the last argument only names a property for
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "directory")

    /**
     * Serves every non-null Boolean property; the ?: throw after each read turns a null result
     * into a JsonDataException that names both the Kotlin property and the JSON key.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enableShowAllButton")

    /**
     * Uses the boxed Integer type, so limit and the size properties can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")

    /**
     * Reads extra as a map whose key and value types are left open, so its contents are whatever
     * Moshi's general object adapter produces.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                    Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftMargin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SpecialPodcastModuleConfiguration)"
    }

    /**
     * Each local starts as null so the apply block can tell a key that was never read from one
     * that was. Only enableShowAllButton starts as false, because it is passed to the constructor
     * even when absent; its real default then comes from constructorMask.
     */
    override fun fromJson(reader: JsonReader): SpecialPodcastModuleConfiguration {
        var directory: String? = null
        var enableShowAllButton: Boolean? = false
        var fileName: String? = null
        var limit: Int? = null
        var title: String? = null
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
        var moduleTitleColor: String?? = null
        var moduleTitleFont: String?? = null
        var moduleTitleSize: Int?? = null
        var numberOfRows: Int?? = null
        var type: String?? = null
        // A cleared bit marks a nullable property (by option index) that was present in the JSON
        var mask0 = -1
        // Bit 1 is cleared when enable_show_all_button was read; otherwise the constructor default applies
        var constructorMask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // A name repeated in one object is read again, and the later value replaces the
            // earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> directory = this.nullableStringAdapter.fromJson(reader)
                1 -> {
                    enableShowAllButton = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShowAllButton", "enable_show_all_button", reader)
                    // -1 and 0x02.inv() gives -3 (binary ...11111101); nothing else changes
                    // constructorMask, so after the loop it is either -1 or -3.
                    constructorMask = constructorMask and 0x02.inv()
                }
                2 -> fileName = this.nullableStringAdapter.fromJson(reader)
                3 -> limit = this.nullableIntAdapter.fromJson(reader)
                4 -> title = this.nullableStringAdapter.fromJson(reader)
                5 -> {
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // extra is tracked on bit 0 rather than on its option index 5; the check at
                    // the top of the apply block also reads bit 0, so the two must change
                    // together.
                    mask0 = mask0 and 0x01.inv()
                }
                // Non-null properties need no mask bit, because an explicit JSON null throws here;
                // a local still null after the loop can only mean the key was absent.
                6 -> fillContainer = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                7 -> hideOnPhone = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                8 -> hideOnTablet = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                9 -> leftMargin = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                10 -> marginAboveTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                11 -> marginBelowTitle = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                12 -> {
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    // Nullable properties need the bit, because a JSON null leaves the local null,
                    // just as an absent key does; only the cleared bit tells the two apart.
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> moduleHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                14 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    moduleTitleColor = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                23 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                24 -> moduleTitleSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                25 -> {
                    numberOfRows = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                26 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
            }
        }

        reader.endObject()
        val result: SpecialPodcastModuleConfiguration
        // -3 means the key was present, so the plain constructor takes the value that was read;
        // for example {"enable_show_all_button": true} takes this branch.
        if (constructorMask == -3) {
            // The !! cannot fail, since reaching this branch means the value passed the non-null
            // check.
            result = SpecialPodcastModuleConfiguration(directory = directory, enableShowAllButton = enableShowAllButton!!,
                    fileName = fileName, limit = limit, title = title)
        } else {
            // Missing constructor values: go through the synthetic defaults constructor
            val localConstructor: Constructor<SpecialPodcastModuleConfiguration> = this.constructorRef
                    ?: SpecialPodcastModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter. constructorMask
            // still has bit 1 set, so the class's default is used for enableShowAllButton instead
            // of the false passed here.
            result = localConstructor.newInstance(directory, enableShowAllButton, fileName, limit, title,
                    constructorMask, null)
        }
        // Properties outside the constructor are assigned after construction, so the object's
        // initial values stand for any key that was missing.
        result.apply {
            // {"extra": null} clears bit 0 and sets extra to null; with no extra key bit 0 stays 1
            // and the initial value is kept.
            if ((mask0 and 0x01) == 0) this.extra = extra
            // The Elvis operator falls back to the current value, so the assignment changes
            // nothing when the key was absent.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Shifting brings option 12's bit down to position 0: an untouched mask0 of -1 gives 1
            // and leaves the property alone, while a read key gives 0.
            if (((mask0 shr 12) and 0x01) == 0) this.moduleBackgroundColor = moduleBackgroundColor
            this.moduleHeight = moduleHeight ?: this.moduleHeight
            if (((mask0 shr 14) and 0x01) == 0) this.moduleItemBackgroundColor = moduleItemBackgroundColor
            if (((mask0 shr 15) and 0x01) == 0) this.moduleItemHeadlineColor = moduleItemHeadlineColor
            if (((mask0 shr 16) and 0x01) == 0) this.moduleItemHeadlineFont = moduleItemHeadlineFont
            if (((mask0 shr 17) and 0x01) == 0) this.moduleItemHeadlineSize = moduleItemHeadlineSize
            if (((mask0 shr 18) and 0x01) == 0) this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            if (((mask0 shr 19) and 0x01) == 0) this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            if (((mask0 shr 20) and 0x01) == 0) this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            if (((mask0 shr 21) and 0x01) == 0) this.moduleTitle = moduleTitle
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            // Bit 26 is the highest in use and still fits in the 32-bit mask0.
            if (((mask0 shr 26) and 0x01) == 0) this.type = type
        }

        return result
    }

    /**
     * Writes all 27 keys in the same order as options. Null values go through the nullable
     * adapters, and whether they appear as JSON null follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SpecialPodcastModuleConfiguration?) {
        if (value_ == null) {
            // A null value given directly to this adapter is an error; the adapter returned by
            // nullSafe() writes JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("directory")
        this.nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("enable_show_all_button")
        this.booleanAdapter.toJson(writer, value_.enableShowAllButton)
        writer.name("file_name")
        this.nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("limit")
        this.nullableIntAdapter.toJson(writer, value_.limit)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("extra")
        this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        this.booleanAdapter.toJson(writer, value_.fillContainer)
        writer.name("hideOnPhone")
        this.booleanAdapter.toJson(writer, value_.hideOnPhone)
        writer.name("hideOnTablet")
        this.booleanAdapter.toJson(writer, value_.hideOnTablet)
        writer.name("leftMargin")
        this.intAdapter.toJson(writer, value_.leftMargin)
        writer.name("marginAboveTitle")
        this.intAdapter.toJson(writer, value_.marginAboveTitle)
        writer.name("marginBelowTitle")
        this.intAdapter.toJson(writer, value_.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
        writer.name("moduleHeight")
        this.intAdapter.toJson(writer, value_.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        this.nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        this.nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        this.nullableStringAdapter.toJson(writer, value_.moduleTitle)
        writer.name("moduleTitleColor")
        this.stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

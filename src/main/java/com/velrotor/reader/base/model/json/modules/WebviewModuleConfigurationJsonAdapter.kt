/*
 * Converts WebviewModuleConfiguration objects to and from JSON objects with Moshi. fromJson reads
 * each known key into a local variable and records two things: which of the three defaulted
 * constructor booleans appeared, in a bit mask, and which nullable properties appeared, in flags.
 * It then builds the object through either the four-argument constructor or a cached reflective
 * defaults constructor, and copies the remaining values onto the new instance's mutable
 * properties. toJson writes every property in one fixed order with the same per-type adapters. The
 * delegate adapters are looked up once at construction; after that, the only state that changes is
 * the cached constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * Takes its delegate adapters from the given Moshi instance, so custom adapters registered there
 * for Boolean, String, Int or Map also apply to these properties.
 */
public class WebviewModuleConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<WebviewModuleConfiguration>() {
    /**
     * selectName returns a key's position in this list, so the numbers in fromJson's when branches
     * depend on this exact order; inserting or reordering a name here shifts every branch after
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disableCache",
            "hardwareAccelerated", "openInternally", "url", "extra", "fillContainer", "hideOnPhone",
            "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * One adapter is shared by every property of a given type; the trailing name passed to Moshi
     * is simply the first property using it, for example disableCache here, though fillContainer,
     * hideOnPhone and hideOnTablet read through it too.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "disableCache")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Types.subtypeOf(Any) asks Moshi for a Map whose keys and values may be any type, which
     * matches the Map<Any?, Any?>? cast used when writing extra.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any?, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null can come back as null for
     * the two optional size properties, unlike intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Used only for moduleTitleColor and moduleTitleFont, the two non-null String properties; a
     * null result from it is turned into an exception in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<WebviewModuleConfiguration>? = null
    
    override fun fromJson(reader: JsonReader): WebviewModuleConfiguration {
        // The three constructor booleans start at false, not null, so the later casts to Boolean
        // cannot fail; when a key is absent, its false is passed but ignored because its mask bit
        // stays set.
        var disableCache: Boolean? = false
        var hardwareAccelerated: Boolean? = false
        var openInternally: Boolean? = false
        var url: String? = null
        // Nullable properties pair their value with a Set flag, so an explicit JSON null can be
        // told apart from an absent key: null overwrites the property, while absence keeps the
        // object's own initial value.
        var extra: Map<Any?, Any?>? = null
        var extraSet = false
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
        reader.beginObject()
        // Starts with all 32 bits set; bit 0, 1 or 2 is cleared when disableCache,
        // hardwareAccelerated or openInternally is read.
        var mask = 0xffffffff.toInt()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the local, and clearing the same
            // mask bit again changes nothing, so the last occurrence wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed so the reader stays positioned at the next key.
                    reader.skipValue()
                }
                0 -> {
                    disableCache = booleanAdapter.fromJson(reader)
                    if (disableCache == null) {
                        // unexpectedNull builds an exception naming the property, its JSON name
                        // and the reader's path, so a null for a non-null property fails the whole
                        // parse rather than producing a partial object.
                        throw Util.unexpectedNull("disableCache", "disableCache", reader)
                    }
                    // 0xffffffff minus 1 is 0xfffffffe, so the AND clears only bit 0; the branches
                    // for keys 1 and 2 subtract 2 and 4 to clear bits 1 and 2.
                    mask = mask and (0xffffffff.toInt() - 0x00000001)
                }
                1 -> {
                    hardwareAccelerated = booleanAdapter.fromJson(reader)
                    if (hardwareAccelerated == null) {
                        throw Util.unexpectedNull("hardwareAccelerated", "hardwareAccelerated", reader)
                    }
                    mask = mask and (0xffffffff.toInt() - 0x00000002)
                }
                2 -> {
                    openInternally = booleanAdapter.fromJson(reader)
                    if (openInternally == null) {
                        throw Util.unexpectedNull("openInternally", "openInternally", reader)
                    }
                    mask = mask and (0xffffffff.toInt() - 0x00000004)
                }
                // url has no Set flag and goes straight to the constructor, so an absent key and a
                // JSON null both give null.
                3 -> url = nullableStringAdapter.fromJson(reader)
                4 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // fillContainer and the other non-null body properties use locals that start as
                // null, and null here means the key was absent, because a JSON null is rejected in
                // the branch.
                5 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                6 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                7 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                8 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                9 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                10 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                11 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                12 -> {
                    moduleHeight = intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                    }
                }
                13 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                14 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                15 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                16 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                17 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                18 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                19 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                20 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                21 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    }
                }
                22 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                23 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                24 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                25 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Throws if the reader is not at the end of the current object, so this must follow the
        // loop that consumed every name.
        reader.endObject()
        // Only the low three bits are compared, with all others still set. For example, JSON with
        // disableCache and openInternally but no hardwareAccelerated gives 0xfffffffa, which does
        // not match, so the defaults constructor runs with bit 1 set.
        val result: WebviewModuleConfiguration = if (mask == 0xfffffff8.toInt()) {
            // All three defaulted constructor parameters were read
            WebviewModuleConfiguration(disableCache as Boolean, hardwareAccelerated as Boolean,
                    openInternally as Boolean, url)
        } else {
            // Some defaulted parameters are missing, use the synthetic defaults constructor
            val localConstructor: Constructor<WebviewModuleConfiguration> = this.constructorRef
                    ?: WebviewModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.java,
                    Boolean::class.java, Boolean::class.java, String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Kotlin's synthetic defaults constructor takes the normal arguments, then the int
            // mask, where each set bit makes that parameter use its declared default, then a
            // marker argument passed here as null.
            localConstructor.newInstance(disableCache, hardwareAccelerated, openInternally, url,
                    mask, null)
        }
        // Nullable properties are assigned after construction only when their key was seen, so the
        // value left by the constructor survives unless the JSON named that key.
        if (extraSet) {
            result.extra = extra
        }
        // For non-null properties, null means the key was absent, so the elvis operator writes
        // back the object's current value and leaves it unchanged.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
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
        // moduleTitleColor and moduleTitleFont follow the same absent-means-keep rule through the
        // elvis operator, because a JSON null for them has already thrown.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet) {
            result.type = type
        }
        return result
    }

    /**
     * Writes all 26 names in the order of the options list, so reading this output back through
     * fromJson hits every branch and takes the four-argument constructor.
     */
    override fun toJson(writer: JsonWriter, value_: WebviewModuleConfiguration?) {
        // A null top-level value is rejected rather than written as JSON null; nullSafe() on this
        // adapter adds that handling.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disableCache")
        booleanAdapter.toJson(writer, value_.disableCache)
        writer.name("hardwareAccelerated")
        booleanAdapter.toJson(writer, value_.hardwareAccelerated)
        writer.name("openInternally")
        booleanAdapter.toJson(writer, value_.openInternally)
        writer.name("url")
        // When a nullable property is null, Moshi's JsonWriter drops the name and the null
        // together unless serializeNulls is enabled, so the output may omit keys such as url or
        // type.
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("extra")
        // The cast gives extra the exact declared type of the map adapter so it can be passed to
        // toJson.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra as Map<Any?, Any?>?)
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

    /**
     * Returns "GeneratedJsonAdapter(WebviewModuleConfiguration)"; 48 is only the StringBuilder's
     * starting capacity.
     */
    public override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("WebviewModuleConfiguration").append(')')
    }
}

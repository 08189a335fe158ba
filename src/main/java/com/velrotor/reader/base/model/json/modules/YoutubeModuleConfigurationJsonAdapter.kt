/*
 * Converts YoutubeModuleConfiguration objects to and from JSON objects with Moshi. Only limit is a
 * constructor argument; every other key is read into a local variable and then assigned to the
 * built object as a mutable property. A bit mask records whether limit was present. If it was, the
 * one-argument constructor runs directly; if not, a cached reflective call to the default-argument
 * constructor lets the class supply its own default. The field adapters are resolved once from the
 * given Moshi instance, and fromJson and toJson share them.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only during construction to look up adapters; afterwards the only
 * state that changes between calls is the cached constructor.
 */
class YoutubeModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YoutubeModuleConfiguration>() {

    /**
     * The order of this list fixes the index that selectName returns, so branches 0 to 22 in
     * fromJson must stay in step with it; inserting a name in the middle shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "limit", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
        "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
        "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
        "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
        "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
        "moduleTitleSize", "numberOfRows", "type"
    )

    /**
     * Describes the adapter for debugging; 48 is only the builder's initial capacity.
     */
    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(")
        append("YoutubeModuleConfiguration")
        append(')')
    }

    /**
     * This primitive Int adapter is shared by limit and every non-null Int property; the trailing
     * name argument only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        setOf(), "limit")

    /**
     * Builds the type Map<? extends Object, ? extends Object> with wildcard keys and values, so
     * any JSON object can be read into extra.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), setOf(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        setOf(), "fillContainer")

    /**
     * This adapter is shared by every nullable String property, and a JSON null reads back as
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "moduleBackgroundColor")

    /**
     * Boxed Int adapter for the two nullable size properties, so a JSON null is kept as null
     * instead of being rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        setOf(), "moduleItemHeadlineSize")

    /**
     * Used for the non-null moduleTitleColor and moduleTitleFont; a null from it is turned into an
     * error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "moduleTitleColor")

    /**
     * Caches the default-argument constructor the first time a payload lacks limit. Volatile makes
     * a stored constructor visible to other threads; two racing threads may both look it up, and
     * whichever result is stored serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

    /**
     * Reads one JSON object. Non-null properties start as null, meaning "not seen". Nullable
     * properties pair their value with an _set flag, because null is a legal value and cannot mark
     * absence. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): YoutubeModuleConfiguration {
        // The 0 is a placeholder: when limit is absent the mask tells the default-argument
        // constructor to ignore it.
        var limit: Int? = 0
        var extra: Map<Any, Any>? = null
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
        // All bits set means every defaulted parameter still needs its default; only bit 0, for
        // limit, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for limit is rejected with the exception unexpectedNull builds
                    // from the property name, JSON name and reader path, so null never reaches the
                    // Int parameter.
                    limit = intAdapter.fromJson(reader) ?: throw unexpectedNull("limit", "limit",
                            reader)
                    // Clearing bit 0 leaves exactly 0xfffffffe, which the check after the loop
                    // tests to choose the direct constructor.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_set = true
                }
                // Non-null properties reject an explicit null in the same way; an absent key just
                // leaves the local null, so the object's own value is kept later.
                2 -> fillContainer = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("fillContainer", "fillContainer", reader)
                3 -> hideOnPhone = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                4 -> hideOnTablet = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                5 -> leftMargin = intAdapter.fromJson(reader) ?: throw unexpectedNull("leftMargin",
                        "leftMargin", reader)
                6 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginAboveTitle", "marginAboveTitle", reader)
                7 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginBelowTitle", "marginBelowTitle", reader)
                8 -> {
                    // An explicit null is stored and flagged, so {"moduleBackgroundColor": null}
                    // later clears the property, while an absent key leaves it untouched.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColor_set = true
                }
                9 -> moduleHeight = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleHeight", "moduleHeight", reader)
                10 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColor_set = true
                }
                11 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColor_set = true
                }
                12 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFont_set = true
                }
                13 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSize_set = true
                }
                14 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColor_set = true
                }
                15 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFont_set = true
                }
                16 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSize_set = true
                }
                17 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitle_set = true
                }
                18 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleColor", "moduleTitleColor", reader)
                19 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleFont", "moduleTitleFont", reader)
                20 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleSize", "moduleTitleSize", reader)
                21 -> numberOfRows = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "numberOfRows", "numberOfRows", reader)
                22 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the next selectName would read it as a
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: YoutubeModuleConfiguration
        // Example: for {"limit": 5}, mask0 is 0xfffffffe and YoutubeModuleConfiguration(5) runs;
        // for {}, mask0 stays -1 and the reflective path runs.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            result = YoutubeModuleConfiguration(limit!!)
        } else {
            // Reflection fallback
            val localConstructor = this.constructorRef ?:
                YoutubeModuleConfiguration::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments follow Kotlin's default-argument constructor: the limit value, the mask
            // whose set bit 0 makes the class use its own default for limit (so the placeholder 0
            // is ignored), and a null marker.
            result = localConstructor.newInstance(limit, mask0, null) as YoutubeModuleConfiguration
        }
        // Properties are assigned only after construction, so each must be a settable property;
        // the class's initializers have already run and supply the value kept for any key not
        // seen.
        if (extra_set) {
            result.extra = extra
        }
        // The Elvis operator keeps the constructed value when the key was absent; null here can
        // only mean absence, since explicit nulls threw during the loop.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        if (moduleBackgroundColor_set) {
            result.moduleBackgroundColor = moduleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (moduleItemBackgroundColor_set) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColor_set) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFont_set) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSize_set) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColor_set) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFont_set) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSize_set) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitle_set) {
            result.moduleTitle = moduleTitle
        }
        // The title properties and row count follow the same rule: an absent key keeps the value
        // set during construction.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        // type follows the _set pattern, so a payload with "type": null overwrites whatever the
        // class set during construction.
        if (type_set) {
            result.type = type
        }
        return result
    }

    /**
     * Writes all 23 keys in a fixed order, whichever ones were present when the object was read.
     * Whether null values of the nullable properties appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: YoutubeModuleConfiguration?) {
        // A null root value is refused; callers who need null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("extra")
        // The cast only retypes extra for the map adapter declared above.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra as Map<Any, Any>?)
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
        // These two properties go through the non-null String adapter, matching the null checks
        // fromJson applies to them.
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

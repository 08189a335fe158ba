/*
 * Converts SectionModuleConfiguration to and from JSON objects through Moshi. fromJson matches
 * each key by its position in the options table and reads it into a local variable. It then builds
 * the object through a constructor that takes only the first three keys, and copies the remaining
 * keys onto the object's mutable properties. Presence is tracked three ways: a bit mask for the
 * two boolean constructor parameters, a separate flag for each nullable property, and null as the
 * "absent" marker for non-null properties. toJson writes all 25 properties in a fixed order, and
 * the only state kept between calls is the delegate adapters and a cached constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonExceptions

class SectionModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SectionModuleConfiguration>() {
    /**
     * The position of each name is the index that selectName returns, and fromJson's branches 0 to
     * 24 depend on that order, so adding or moving a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disableAutoHide",
            "showFirstSection", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
            "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
            "moduleHeight", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
            "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
            "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle",
            "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * The last argument only names the field in error messages; this one adapter also reads and
     * writes fillContainer, hideOnPhone and hideOnTablet.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "disableAutoHide")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "titles")

    /**
     * Keys and values are left as whatever Moshi's default map and object handling produces for
     * the JSON.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer class, so that a JSON null can be read as null for the size
     * properties instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "moduleTitleColor")

    /**
     * Caches the default-arguments constructor after the first lookup. If two threads race, each
     * may look it up once; both get equivalent constructors, so the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<SectionModuleConfiguration>? = null

    /**
     * Fails with a JsonDataException when a non-null field holds JSON null; unknown keys are
     * skipped rather than rejected.
     */
    override fun fromJson(reader: JsonReader): SectionModuleConfiguration {
        // The false here is a placeholder, not a default. It keeps the primitive parameter from
        // receiving null through reflection, and while the matching mask bit stays set the
        // constructor ignores it.
        var disableAutoHide: Boolean? = false
        var showFirstSection: Boolean? = false
        // A cleared bit marks a constructor parameter read from JSON; set bits use the constructor defaults
        var mask = -1
        // Not tracked in the mask, so an absent "titles" reaches the constructor as null.
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // Needed because extra is nullable: a null value cannot tell "key absent" apart from "key
        // present with null", and only the second should overwrite the property.
        var extraSet = false
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        // Non-null properties need no flag: null here can only mean the key was absent, because a
        // JSON null for them throws while reading.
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
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Clearing bit 0 records that disableAutoHide came from JSON, so the
                    // constructor must not replace it with its default.
                    disableAutoHide = booleanAdapter.fromJson(reader) ?: throw
                            JsonExceptions.unexpectedNull("disableAutoHide", "disableAutoHide", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    showFirstSection = booleanAdapter.fromJson(reader) ?: throw
                            JsonExceptions.unexpectedNull("showFirstSection", "showFirstSection", reader)
                    mask = mask and 2.inv()
                }
                // Reading JSON null stores null, which is also what the constructor receives when
                // the key is missing.
                2 -> titles = nullableListOfStringAdapter.fromJson(reader)
                3 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // These properties are not constructor parameters, so they need no mask bit; they
                // are applied after construction.
                4 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("fillContainer", "fillContainer", reader)
                5 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                6 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                7 -> leftMargin = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("leftMargin", "leftMargin", reader)
                8 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                9 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                10 -> {
                    // Setting the flag even when the value read is null lets an explicit JSON null
                    // clear the property's default.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                11 -> moduleHeight = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("moduleHeight", "moduleHeight", reader)
                12 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                13 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                14 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                15 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                16 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                17 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                18 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                19 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                20 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                21 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                22 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                23 -> numberOfRows = intAdapter.fromJson(reader) ?: throw
                        JsonExceptions.unexpectedNull("numberOfRows", "numberOfRows", reader)
                24 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Drops the unknown name and its whole value, including any nested object or
                    // array, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: SectionModuleConfiguration
        // -4 has only bits 0 and 1 cleared, meaning both booleans were present. For example, JSON
        // with both keys gives -1 and ~1 and ~2 = -4, and the plain constructor is called. With
        // only disableAutoHide present the mask is -2, so the other branch runs.
        if (mask == -4) {
            result = SectionModuleConfiguration(disableAutoHide = disableAutoHide as Boolean,
                    showFirstSection = showFirstSection as Boolean, titles = titles)
        } else {
            // Kotlin's synthetic default-arguments constructor, looked up once
            val localConstructor: Constructor<SectionModuleConfiguration> = this.constructorRef
                    ?: SectionModuleConfiguration::class.java.getDeclaredConstructor(
                            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            List::class.java, Int::class.javaPrimitiveType,
                            JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The set bits tell the constructor which parameters to fill with their declared
            // defaults. With mask -2, bit 1 is still set, so showFirstSection takes its default
            // and the placeholder false is discarded. The trailing null fills the marker
            // parameter.
            result = localConstructor.newInstance(disableAutoHide, showFirstSection, titles, mask, null)
        }
        // Runs after construction, so values read from JSON override anything the constructor or
        // property initializers set.
        return result.apply {
					if (extraSet) {
					    this.extra = extra
					}
					// For non-null properties a missing key keeps the current value through the
					// elvis fallback.
					this.fillContainer = fillContainer ?: this.fillContainer
					this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
					this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
					this.leftMargin = leftMargin ?: this.leftMargin
					this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
					this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
					// For nullable properties the value is written back only when its flag is set.
					// A missing key leaves the initializer's value, while an explicit JSON null
					// sets null.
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
					// moduleTitleColor and moduleTitleFont are non-null strings, so they follow
					// the elvis pattern rather than the flag pattern used by moduleTitle above.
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
     * Writes every key even when a property is null; nullable values go through their adapters as
     * JSON null, and whether that null pair is emitted is up to the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value: SectionModuleConfiguration?) {
        // The adapter does not accept a null root value; wrapping it with nullSafe() lets a null
        // value be written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disableAutoHide")
        booleanAdapter.toJson(writer, value.disableAutoHide)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value.showFirstSection)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)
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
        val sb = StringBuilder(48)
        // Only used to describe the adapter, for example in Moshi error messages and logs; it has
        // no effect on reading or writing.
        sb.append("GeneratedJsonAdapter(").append("SectionModuleConfiguration").append(')')
        return sb.toString()
    }
}

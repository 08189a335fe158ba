/*
 * Converts JSON objects to ArticleTeaserModuleConfiguration and back using Moshi's streaming
 * reader and writer. fromJson matches each key by its index in options and decodes it with one of
 * the shared per-type adapters. It records two things as it goes: in mask0, which of the four
 * defaulted constructor parameters appeared, and in the ...Set flags, which nullable properties
 * appeared. It then builds the object through the public constructor, or through a cached
 * reflective constructor when any default is needed. Afterwards it assigns the remaining mutable
 * properties only where the JSON supplied them, and toJson writes every property back in a fixed
 * order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonExceptions
import java.io.IOException
import java.lang.reflect.Constructor

public class ArticleTeaserModuleConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<ArticleTeaserModuleConfiguration>() {
    /**
     * Each index in this list is the number matched by the when in fromJson, so a name can only be
     * added or moved together with its branch; selectName returns -1 for any name not listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("excludeNarratedArticles",
            "excludeNonNarratedArticles", "titles", "teaserLimit", "categories", "extra",
            "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Each adapter serves one Kotlin type and is reused by every field of that type, and the
     * trailing name is only a label passed to Moshi, so booleanAdapter also decodes fillContainer,
     * hideOnPhone and hideOnTablet.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "excludeNarratedArticles")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "titles")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "teaserLimit")

    /**
     * This adapter is built from the same List<String> type as nullableListOfStringAdapter; the
     * non-null rule for categories is enforced in fromJson, not by this adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "categories")

    /**
     * Keys and values may be any JSON value, so extra keeps whatever nested structure the input
     * carries.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any?, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
                    emptySet(), "extra")

    /**
     * All nullable String fields share this adapter, and each of them has a matching Set flag in
     * fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Int type so the two nullable size fields can decode null, unlike intAdapter,
     * which uses the primitive type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleColor")

    /**
     * Filled on first use with the constructor that takes the default-value mask; it is volatile
     * so a lookup made on one thread is seen by others, though two concurrent first calls may each
     * do the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ArticleTeaserModuleConfiguration>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ArticleTeaserModuleConfiguration = reader.run {
                // The false and 0 starting values never reach the object on their own, because
                // their mask bits stay set until the key is read and the constructor then
                // substitutes its own defaults.
                var excludeNarratedArticles: Boolean? = false
                var excludeNonNarratedArticles: Boolean? = false
                var titles: List<String>? = null
                var teaserLimit: Int = 0
                var categories: List<String>? = null
                var extra: Map<Any?, Any?>? = null
                // Each ...Set flag tells an absent key apart from an explicit JSON null for a
                // nullable property, so that a null in the input can overwrite a non-null default.
                var extraSet = false
                // Non-null properties outside the constructor stay null here until read, and null
                // afterwards can only mean absent, because an explicit JSON null for them is
                // rejected when read.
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
                // A set bit i means constructor parameter i was not read and must take its
                // default; only bits 0, 1, 3 and 4 are ever cleared.
                var mask0 = -1
                beginObject()
                while (hasNext()) {
                    // A repeated key is decoded again and overwrites the earlier value, so the
                    // last occurrence wins.
                    when (selectName(options)) {
                        -1 -> {
                            // Unknown name, skip it.
                            skipName()
                            // Skipping the value as well leaves the reader positioned on the next
                            // name.
                            skipValue()
                        }
                        0 -> {
                            // A JSON null is rejected with a JsonDataException naming the field
                            // and the reader's path, because the constructor parameter is a
                            // non-null Boolean.
                            excludeNarratedArticles = booleanAdapter.fromJson(this) ?:
                                    throw JsonExceptions.unexpectedNull(
                                            "excludeNarratedArticles",
                                            "excludeNarratedArticles", this)
                            // Clears bit 0: 0xfffffffe is all ones except the lowest bit, so -1
                            // becomes 0xfffffffe.
                            mask0 = mask0 and 0xfffffffe.toInt()
                        }
                        1 -> {
                            excludeNonNarratedArticles = booleanAdapter.fromJson(this) ?:
                                    throw JsonExceptions.unexpectedNull(
                                            "excludeNonNarratedArticles",
                                            "excludeNonNarratedArticles", this)
                            mask0 = mask0 and 0xfffffffd.toInt()
                        }
                        // titles clears no bit of mask0 and is handed to either constructor
                        // exactly as read.
                        2 -> titles = nullableListOfStringAdapter.fromJson(this)
                        3 -> {
                            teaserLimit = intAdapter.fromJson(this) ?: throw
                                    JsonExceptions.unexpectedNull("teaserLimit", "teaserLimit", this)
                            // Clears bit 3; bit 2, which matches the third parameter titles, is
                            // never cleared.
                            mask0 = mask0 and 0xfffffff7.toInt()
                        }
                        4 -> {
                            categories = listOfStringAdapter.fromJson(this) ?:
                                    throw JsonExceptions.unexpectedNull("categories",
                                            "categories", this)
                            // Clears bit 4; a null categories value has already been rejected
                            // above, so a cleared bit guarantees a non-null list.
                            mask0 = mask0 and 0xffffffef.toInt()
                        }
                        5 -> {
                            // Unlike for the non-null properties, a JSON null is accepted here
                            // and, through extraSet, replaces the default.
                            extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(this)
                            extraSet = true
                        }
                        // An absent key later keeps the instance's default, while an explicit null
                        // is rejected instead of being treated as absent.
                        6 -> fillContainer = booleanAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("fillContainer", "fillContainer", this)
                        7 -> hideOnPhone = booleanAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("hideOnPhone", "hideOnPhone", this)
                        8 -> hideOnTablet = booleanAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("hideOnTablet", "hideOnTablet", this)
                        9 -> leftMargin = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("leftMargin", "leftMargin", this)
                        10 -> marginAboveTitle = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                        this)
                        11 -> marginBelowTitle = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                        this)
                        12 -> {
                            moduleBackgroundColor = nullableStringAdapter.fromJson(this)
                            moduleBackgroundColorSet = true
                        }
                        13 -> moduleHeight = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("moduleHeight", "moduleHeight", this)
                        14 -> {
                            moduleItemBackgroundColor = nullableStringAdapter.fromJson(this)
                            moduleItemBackgroundColorSet = true
                        }
                        15 -> {
                            moduleItemHeadlineColor = nullableStringAdapter.fromJson(this)
                            moduleItemHeadlineColorSet = true
                        }
                        16 -> {
                            moduleItemHeadlineFont = nullableStringAdapter.fromJson(this)
                            moduleItemHeadlineFontSet = true
                        }
                        17 -> {
                            moduleItemHeadlineSize = nullableIntAdapter.fromJson(this)
                            moduleItemHeadlineSizeSet = true
                        }
                        18 -> {
                            moduleItemSubheadlineColor = nullableStringAdapter.fromJson(this)
                            moduleItemSubheadlineColorSet = true
                        }
                        19 -> {
                            moduleItemSubheadlineFont = nullableStringAdapter.fromJson(this)
                            moduleItemSubheadlineFontSet = true
                        }
                        20 -> {
                            moduleItemSubheadlineSize = nullableIntAdapter.fromJson(this)
                            moduleItemSubheadlineSizeSet = true
                        }
                        21 -> {
                            moduleTitle = nullableStringAdapter.fromJson(this)
                            moduleTitleSet = true
                        }
                        // moduleTitleColor and moduleTitleFont use the non-null stringAdapter, so
                        // null is rejected even though their local holders start out null.
                        22 -> moduleTitleColor = stringAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("moduleTitleColor", "moduleTitleColor",
                                        this)
                        23 -> moduleTitleFont = stringAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("moduleTitleFont", "moduleTitleFont",
                                        this)
                        24 -> moduleTitleSize = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("moduleTitleSize", "moduleTitleSize",
                                        this)
                        25 -> numberOfRows = intAdapter.fromJson(this) ?: throw
                                JsonExceptions.unexpectedNull("numberOfRows", "numberOfRows", this)
                        26 -> {
                            type = nullableStringAdapter.fromJson(this)
                            typeSet = true
                        }
                    }
                }
                // Every field is read before any construction happens, because the choice of
                // constructor depends on the final mask.
                endObject()
                val instance: ArticleTeaserModuleConfiguration
                // 0xffffffe4 is -1 with bits 0, 1, 3 and 4 cleared, meaning all four defaulted
                // parameters were present, so the casts below cannot fail: each of those keys set
                // its variable to a non-null value.
                if (mask0 == 0xffffffe4.toInt()) {
                    // All parameters with default values were read, call the constructor directly.
                    instance = ArticleTeaserModuleConfiguration(
                            excludeNarratedArticles as Boolean,
                            excludeNonNarratedArticles as Boolean, titles, teaserLimit,
                            categories as List<String>)
                } else {
                    // Example: input holding only titles and teaserLimit gives mask0 = -1 and
                    // 0xfffffff7 = 0xfffffff7, which is not 0xffffffe4, so this path runs and the
                    // still-set bits 0, 1 and 4 make the constructor use its defaults for both
                    // exclusion flags and for categories. The parameter list must mirror the
                    // primary constructor, followed by an Int mask and the marker type.
                    val localConstructor: Constructor<ArticleTeaserModuleConfiguration> =
                            constructorRef ?:
                                    ArticleTeaserModuleConfiguration::class.java.getDeclaredConstructor(
                                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                                    List::class.java, Int::class.javaPrimitiveType,
                                    List::class.java, Int::class.javaPrimitiveType,
                                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
                                    ).also { constructorRef = it }
                    // The trailing null fills the marker parameter, and the values passed for
                    // unread parameters are ignored because their set bits select the defaults.
                    instance = localConstructor.newInstance(excludeNarratedArticles,
                            excludeNonNarratedArticles, titles, teaserLimit, categories, mask0,
                            null)
                }
                // Mutable properties are assigned after construction so that absent keys leave the
                // class's own initial values in place.
                if (extraSet) {
                    instance.extra = extra
                }
                // The Elvis fallback writes the existing value back when the key was absent; null
                // can only mean absent here.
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
                instance.moduleTitleColor = moduleTitleColor ?: instance.moduleTitleColor
                instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
                instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
                instance.numberOfRows = numberOfRows ?: instance.numberOfRows
                // type uses the Set pattern, so an explicit null clears any default.
                if (typeSet) {
                    instance.type = type
                }
                instance
            }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ArticleTeaserModuleConfiguration?) {
        // Null is refused instead of being written, since this adapter only writes objects;
        // callers that need null wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written in this fixed order whether or not it was present when read;
        // for null values, whether the name appears depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("excludeNarratedArticles")
        booleanAdapter.toJson(writer, value.excludeNarratedArticles)
        writer.name("excludeNonNarratedArticles")
        booleanAdapter.toJson(writer, value.excludeNonNarratedArticles)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)
        writer.name("teaserLimit")
        intAdapter.toJson(writer, value.teaserLimit)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra as Map<Any?, Any?>?)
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

    /**
     * Identifies the adapter and its target class in debug output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"ArticleTeaserModuleConfiguration"}" +
            ")"
}

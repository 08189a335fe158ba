/*
 * Converts NewestIssueModuleConfiguration objects to and from JSON with Moshi. fromJson matches
 * each key against a fixed list of names and reads its value with one of a few shared delegate
 * adapters. It keeps the constructor arguments in locals and records which defaulted ones were
 * read in a bit mask. It then builds the object with the plain constructor, or, when a defaulted
 * argument was absent, with Kotlin's synthetic default-argument constructor, which it finds by
 * reflection and caches. Properties outside the constructor are assigned afterwards, and only when
 * their key was present; toJson writes every property back under the same names.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonExceptions
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Delegate adapters are fetched from the Moshi instance once, at construction. Apart from the
 * cached constructor, nothing is kept between parses.
 */
class NewestIssueModuleConfigurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewestIssueModuleConfiguration>() {

    /**
     * The order is fixed. selectName returns a matched name's position in this list, so entry 0
     * reaches branch 0 of fromJson, and so on up to 39. Inserting or moving a name shifts every
     * branch after it. Names not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "backgroundImageSource",
        "backgroundImageSourcePhone",
        "backgroundImageSourceTabletLandscape",
        "backgroundImageSourceTabletPortrait",
        "dates",
        "enableBackgroundImage",
        "enableBackgroundBlur",
        "enableNewBanner",
        "limit",
        "matchTags",
        "mode",
        "moduleSubTitle",
        "moduleSubTitleColor",
        "moduleSubTitleSize",
        "showFirstSection",
        "tags",
        "tagsCombinationMode",
        "titles",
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
     * One nullable String adapter serves every String? property. The name argument is that of the
     * first property using it.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "backgroundImageSource",
    )

    /**
     * A non-null String adapter shared by dates, matchTags, tags, tagsCombinationMode,
     * moduleTitleColor and moduleTitleFont. A JSON null read for any of them ends the parse with
     * an exception instead of a default.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "dates",
    )

    /**
     * Requested for the primitive boolean class. It serves every Boolean property that must not
     * accept JSON null.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(),
        "enableBackgroundImage",
    )

    /**
     * The boxed class is requested, so a JSON null comes back as null, which enableNewBanner may
     * hold.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "enableNewBanner",
    )

    /**
     * A primitive int adapter shared by limit and the non-null Int body properties. As with
     * booleanAdapter, a JSON null cannot become a default.
     */
    private val intAdapter = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "limit",
    )

    /**
     * Boxed Integer, so JSON null is read as null for the nullable Int? properties.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "moduleSubTitleSize",
    )

    /**
     * A parameterized List<String> type, so the adapter reads a JSON array of strings.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "titles",
    )

    /**
     * Both type arguments are wildcards extending Object, so the map's keys and values are not
     * restricted to one declared type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter = moshi.adapter<Map<*, *>?>(
        Types.newParameterizedType(
            Map::class.java,
            Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java),
        ),
        emptySet(),
        "extra",
    )

    @Volatile
    private var constructorRef: Constructor<NewestIssueModuleConfiguration>? = null

    /**
     * Reads one JSON object. A key repeated in the input overwrites its earlier value, because
     * each branch just assigns. A missing key never fails here: constructor parameters fall back
     * to class defaults, and body properties keep their initial values.
     */
    override fun fromJson(reader: JsonReader): NewestIssueModuleConfiguration {
        // Locals hold every value until the object can be built. The null, false and 0 starting
        // values mark "not read".
        var backgroundImageSource: String? = null
        var backgroundImageSourcePhone: String? = null
        var backgroundImageSourceTabletLandscape: String? = null
        var backgroundImageSourceTabletPortrait: String? = null
        // dates, matchTags, tags and tagsCombinationMode stay null when absent. This is allowed
        // only because their mask bits then stay set, and the synthetic constructor supplies the
        // class default in their place.
        var dates: String? = null
        // When the matching mask bit is still set, the synthetic constructor ignores these
        // primitive placeholders.
        var enableBackgroundImage = false
        var enableBackgroundBlur = false
        var enableNewBanner: Boolean? = null
        var limit = 0
        var matchTags: String? = null
        var mode: String? = null
        var moduleSubTitle: String? = null
        var moduleSubTitleColor: String? = null
        var moduleSubTitleSize: Int? = null
        var showFirstSection = false
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var titles: List<String>? = null
        // extra and everything below are not constructor parameters. For nullable ones, a
        // companion Set flag tells an explicit JSON null apart from an absent key.
        var extra: Map<*, *>? = null
        var extraSet = false
        // For non-null body properties, null itself is the "absent" marker, since a JSON null read
        // for them throws.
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

        // Each set bit marks a defaulted constructor parameter that was not read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key when it matches an option and returns its index, or -1
            // when it does not.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are skipped, so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> backgroundImageSource = nullableStringAdapter.fromJson(reader)
                1 -> backgroundImageSourcePhone = nullableStringAdapter.fromJson(reader)
                2 -> backgroundImageSourceTabletLandscape = nullableStringAdapter.fromJson(reader)
                3 -> backgroundImageSourceTabletPortrait = nullableStringAdapter.fromJson(reader)
                // dates is constructor parameter 4, so its bit is 1 shl 4 = 0x10. Clearing the bit
                // makes the synthetic constructor take the value read instead of the default.
                4 -> {
                    dates = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "dates",
                            "dates",
                            reader,
                        )
                    mask0 = mask0 and 0x10.inv()
                }
                // Parameter 5, bit 0x20.
                5 -> {
                    enableBackgroundImage = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "enableBackgroundImage",
                            "enableBackgroundImage",
                            reader,
                        )
                    mask0 = mask0 and 0x20.inv()
                }
                // Parameter 6, bit 0x40.
                6 -> {
                    enableBackgroundBlur = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "enableBackgroundBlur",
                            "enableBackgroundBlur",
                            reader,
                        )
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> enableNewBanner = nullableBooleanAdapter.fromJson(reader)
                // limit is parameter 8, so its bit is 1 shl 8 = 0x100.
                8 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "limit",
                            "limit",
                            reader
                        )
                    mask0 = mask0 and 0x100.inv()
                }
                // matchTags is parameter 9, so its bit is 0x200.
                9 -> {
                    matchTags = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "matchTags",
                        "matchTags",
                        reader
                    )
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> mode = nullableStringAdapter.fromJson(reader)
                11 -> moduleSubTitle = nullableStringAdapter.fromJson(reader)
                12 -> moduleSubTitleColor = nullableStringAdapter.fromJson(reader)
                13 -> moduleSubTitleSize = nullableIntAdapter.fromJson(reader)
                // showFirstSection is parameter 14, so its bit is 1 shl 14 = 0x4000.
                14 -> {
                    showFirstSection = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "showFirstSection",
                            "showFirstSection",
                            reader,
                        )
                    mask0 = mask0 and 0x4000.inv()
                }
                // Parameter 15, bit 0x8000.
                15 -> {
                    tags = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "tags",
                            "tags",
                            reader,
                        )
                    mask0 = mask0 and 0x8000.inv()
                }
                // Parameter 16, bit 0x10000.
                16 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "tagsCombinationMode",
                            "tagsCombinationMode",
                            reader,
                        )
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> titles = nullableListOfStringAdapter.fromJson(reader)
                // extraSet records that the key appeared even when the value read is null. An
                // explicit JSON null therefore still overwrites the property later.
                18 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // Stored in a Boolean? local. A null here can only mean the key was absent,
                // because a JSON null throws while reading.
                19 -> fillContainer = booleanAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "fillContainer",
                        "fillContainer",
                        reader,
                    )
                20 -> hideOnPhone =
                    booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "hideOnPhone",
                    "hideOnPhone",
                    reader,
                )
                21 -> hideOnTablet =
                    booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "hideOnTablet",
                    "hideOnTablet",
                        reader,
                    )
                22 -> leftMargin = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "leftMargin",
                    "leftMargin",
                    reader
                )
                23 -> marginAboveTitle =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "marginAboveTitle",
                    "marginAboveTitle",
                        reader,
                    )
                24 -> marginBelowTitle =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "marginBelowTitle",
                    "marginBelowTitle",
                        reader,
                    )
                // Same pattern as extra: the flag lets an explicit null replace the instance's
                // value.
                25 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                26 -> moduleHeight = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "moduleHeight",
                        "moduleHeight",
                        reader
                    )
                27 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                28 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                29 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                30 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                31 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                32 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                33 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                34 -> {
                    moduleTitle = nullableStringAdapter.fromJson(
                        reader)
                    moduleTitleSet = true
                }
                // A non-null String body property. An absent key leaves the local null, so the
                // instance's own value survives later.
                35 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "moduleTitleColor",
                    "moduleTitleColor",
                        reader,
                    )
                36 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "moduleTitleFont",
                    "moduleTitleFont",
                    reader
                )
                37 -> moduleTitleSize =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "moduleTitleSize",
                    "moduleTitleSize",
                        reader,
                    )
                38 -> numberOfRows =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "numberOfRows",
                    "numberOfRows",
                        reader,
                    )
                // type is nullable, so the typeSet flag decides whether it is assigned.
                39 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Consumes the closing brace. The reader is then positioned after this object.
        reader.endObject()

        val localInstance: NewestIssueModuleConfiguration
        // Starting from -1, clearing bits 0x10, 0x20, 0x40, 0x100, 0x200, 0x4000, 0x8000 and
        // 0x10000 (together 0x1C370 = 115568) gives -115569. Only the eight read branches clear
        // bits, so this value means all eight were seen. The casts below then succeed, because
        // those locals were assigned non-null values.
        if (mask0 == -115569) {
            // Every defaulted parameter was read, so the primary constructor is used directly
            localInstance = NewestIssueModuleConfiguration(
                backgroundImageSource,
                backgroundImageSourcePhone,
                backgroundImageSourceTabletLandscape,
                backgroundImageSourceTabletPortrait,
                dates as String,
                enableBackgroundImage,
                enableBackgroundBlur,
                enableNewBanner,
                limit,
                matchTags as String,
                mode,
                moduleSubTitle,
                moduleSubTitleColor,
                moduleSubTitleSize,
                showFirstSection,
                tags as String,
                tagsCombinationMode as String,
                titles,
            )
        } else {
            // The parameter list is the 18 constructor parameter types followed by an int mask and
            // the default-constructor marker class. If these types do not match a declared
            // constructor, getDeclaredConstructor throws NoSuchMethodException. The lookup runs
            // only while constructorRef is null.
            val localConstructor: Constructor<NewestIssueModuleConfiguration> =
                constructorRef ?: NewestIssueModuleConfiguration::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // mask0 fills the int slot and null fills the marker parameter. Parameters whose bit
            // is still set take the class defaults. Example: JSON lacking only "tags" leaves
            // 0x8000 set, so mask0 is -115569 + 32768 = -82801.
            localInstance = localConstructor.newInstance(
                backgroundImageSource,
                backgroundImageSourcePhone,
                backgroundImageSourceTabletLandscape,
                backgroundImageSourceTabletPortrait,
                dates,
                enableBackgroundImage,
                enableBackgroundBlur,
                enableNewBanner,
                limit,
                matchTags,
                mode,
                moduleSubTitle,
                moduleSubTitleColor,
                moduleSubTitleSize,
                showFirstSection,
                tags,
                tagsCombinationMode,
                titles,
                mask0,
                null,
            )
        }
        // Body properties are assigned only after construction. Each overrides the instance's own
        // value only when its key was present.
        if (extraSet) {
            localInstance.extra = extra
        }
        // The Elvis keeps the instance's value when the key was absent. For example, JSON without
        // fillContainer leaves whatever the class initialised it to.
        localInstance.fillContainer = fillContainer ?: localInstance.fillContainer
        localInstance.hideOnPhone = hideOnPhone ?: localInstance.hideOnPhone
        localInstance.hideOnTablet = hideOnTablet ?: localInstance.hideOnTablet
        localInstance.leftMargin = leftMargin ?: localInstance.leftMargin
        localInstance.marginAboveTitle = marginAboveTitle ?: localInstance.marginAboveTitle
        localInstance.marginBelowTitle = marginBelowTitle ?: localInstance.marginBelowTitle
        if (moduleBackgroundColorSet) {
            localInstance.moduleBackgroundColor = moduleBackgroundColor
        }
        localInstance.moduleHeight = moduleHeight ?: localInstance.moduleHeight
        if (moduleItemBackgroundColorSet) {
            localInstance.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorSet) {
            localInstance.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontSet) {
            localInstance.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeSet) {
            localInstance.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorSet) {
            localInstance.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontSet) {
            localInstance.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeSet) {
            localInstance.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleSet) {
            localInstance.moduleTitle = moduleTitle
        }
        // These four non-null body properties follow the same Elvis rule: a null local means
        // absent, so nothing changes.
        localInstance.moduleTitleColor = moduleTitleColor ?: localInstance.moduleTitleColor
        localInstance.moduleTitleFont = moduleTitleFont ?: localInstance.moduleTitleFont
        localInstance.moduleTitleSize = moduleTitleSize ?: localInstance.moduleTitleSize
        localInstance.numberOfRows = numberOfRows ?: localInstance.numberOfRows
        if (typeSet) {
            localInstance.type = type
        }
        // The returned instance has every constructor argument and every present body property
        // applied.
        return localInstance
    }

    /**
     * Writes all 40 names in the same order as options, including extra and the body properties.
     * By Moshi's rules, JsonWriter drops null values unless serializeNulls is on. Non-null
     * properties are always written, so reading this output back takes the direct-constructor
     * path.
     */
    override fun toJson(writer: JsonWriter, value: NewestIssueModuleConfiguration?) {
        // Null is rejected here. Callers that need null support must wrap the adapter with
        // nullSafe(), which handles null before reaching this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundImageSource")
        nullableStringAdapter.toJson(writer, value.backgroundImageSource)
        writer.name("backgroundImageSourcePhone")
        nullableStringAdapter.toJson(writer, value.backgroundImageSourcePhone)
        writer.name("backgroundImageSourceTabletLandscape")
        nullableStringAdapter.toJson(writer, value.backgroundImageSourceTabletLandscape)
        writer.name("backgroundImageSourceTabletPortrait")
        nullableStringAdapter.toJson(writer, value.backgroundImageSourceTabletPortrait)
        writer.name("dates")
        // dates is non-null on the instance, so it is always present in the output.
        stringAdapter.toJson(writer, value.dates)
        writer.name("enableBackgroundImage")
        booleanAdapter.toJson(writer, value.enableBackgroundImage)
        writer.name("enableBackgroundBlur")
        booleanAdapter.toJson(writer, value.enableBackgroundBlur)
        writer.name("enableNewBanner")
        nullableBooleanAdapter.toJson(writer, value.enableNewBanner)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value.matchTags)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value.mode)
        writer.name("moduleSubTitle")
        nullableStringAdapter.toJson(writer, value.moduleSubTitle)
        writer.name("moduleSubTitleColor")
        nullableStringAdapter.toJson(writer, value.moduleSubTitleColor)
        writer.name("moduleSubTitleSize")
        nullableIntAdapter.toJson(writer, value.moduleSubTitleSize)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value.showFirstSection)
        writer.name("tags")
        stringAdapter.toJson(writer, value.tags)
        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value.tagsCombinationMode)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)
        writer.name("extra")
        // The map goes through the same wildcard-typed adapter used to read it.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        // Body properties are written from the instance's current values, so defaults filled in
        // during fromJson appear in the output too.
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
        // type is last, matching its final position in options.
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * A capacity of 52 is the exact length: 21 characters for "GeneratedJsonAdapter(", 30 for the
     * class name and 1 for ')'.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(")
        append("NewestIssueModuleConfiguration")
        append(')')
    }
}

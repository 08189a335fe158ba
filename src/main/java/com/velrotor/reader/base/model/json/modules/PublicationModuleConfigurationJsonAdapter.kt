/*
 * Converts PublicationModuleConfiguration objects to and from JSON with Moshi. fromJson reads the
 * object once and matches each key to its index in options. It reads each value with one of the
 * delegate adapters built in the constructor and records which keys appeared: a bit mask covers
 * the ten constructor parameters with defaults, and a Set flag covers each nullable property. It
 * then builds the object with the plain constructor when all ten arrived, or otherwise with the
 * Kotlin defaults constructor found by reflection and cached in constructorRef, and copies the
 * remaining properties on top. toJson names all thirty-three properties in the same order as
 * options.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util as JsonExceptions
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * The Moshi instance is used only to look up the delegate adapters below; the adapter keeps no
 * reference to it.
 */
public class PublicationModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PublicationModuleConfiguration>() {
  /**
   * Key table read by selectName in fromJson: a name's position is the index matched by the when
   * branches, so adding, removing or reordering a name needs the same change there. The tenth
   * name, tagsCombinationMode, feeds the property tagsCombinationNode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("archive", "relatedDates",
      "limit", "matchTags", "mode", "moduleDateFormat", "showDate", "skipLatestPublication", "tags",
      "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
      "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
      "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
      "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
      "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
      "moduleTitleSize", "numberOfRows", "type")

  /**
   * Delegate adapters are resolved once per adapter instance. The third argument only names a
   * property when the lookup fails, and each adapter serves every property of its type, whatever
   * name it was created with.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "archive")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "relatedDates")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "limit")

  /**
   * Reads titles as a list of strings; a JSON null gives null here instead of an error.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "titles")

  /**
   * Wildcard key and value types let extra take any JSON object, keeping its entries as Moshi's
   * generic values.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Kept apart from stringAdapter because every branch using stringAdapter rejects null with
   * unexpectedNull, while the nullable colour, font, title and type properties store JSON null as
   * is.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * Built from the boxed Integer class so it matches the nullable Int? size properties and can
   * carry null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  @Volatile
  private var constructorRef: Constructor<PublicationModuleConfiguration>? = null

  /**
   * Capacity 52 is only the builder's starting size; the result reads
   * GeneratedJsonAdapter(PublicationModuleConfiguration).
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("PublicationModuleConfiguration")
      append(')') }

  /**
   * Consumes one JSON object and returns a new configuration. Unknown keys are skipped, and a
   * repeated key keeps its last value. A JSON null for a non-null property throws the
   * JsonDataException from unexpectedNull, which names the property, the JSON key and the reader
   * path. An empty object {} leaves every defaulted parameter and property at the class's own
   * defaults.
   */
  override fun fromJson(reader: JsonReader): PublicationModuleConfiguration {
    // Non-null placeholders for the primitive Boolean and Int constructor parameters: when a key
    // is missing, these values still go to the reflective constructor, which must unbox them,
    // while the mask makes the class substitute its defaults.
    var archive: Boolean? = false
    var relatedDates: String? = null
    var limit: Int? = 0
    var matchTags: String? = null
    var mode: String? = null
    var moduleDateFormat: String? = null
    var showDate: Boolean? = false
    var skipLatestPublication: Boolean? = false
    var tags: String? = null
    var tagsCombinationNode: String? = null
    var titles: List<String>? = null
    var extra: Map<*, *>? = null
    // Set flags tell an absent key from an explicit JSON null, so only a key that was present
    // overwrites the value the object was built with.
    var extraSet: Boolean = false
    // These non-null properties outside the constructor start as null. A JSON null for them is
    // rejected while reading, so null here means the key did not appear.
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleBackgroundColorSet: Boolean = false
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleTitle: String? = null
    var moduleTitleSet: Boolean = false
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet: Boolean = false
    reader.beginObject()
    // Starts with every bit set; each defaulted constructor key at index 0 to 9 clears bit 1 shl
    // index. A bit still set later tells the defaults constructor to use that parameter's default.
    // Example: with archive (bit 0) and limit (bit 2) missing, mask0 ends as 0xfffffc05.
    var mask0 = -1
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a name not in it.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, or the next hasNext and selectName would land
          // inside it.
          reader.skipValue()
        }
        0 -> {
          archive = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("archive", "archive",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          relatedDates = stringAdapter.fromJson(reader) ?: throw unexpectedNull("relatedDates",
              "relatedDates", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          limit = intAdapter.fromJson(reader) ?: throw unexpectedNull("limit", "limit", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          matchTags = stringAdapter.fromJson(reader) ?: throw unexpectedNull("matchTags",
              "matchTags", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          mode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("mode", "mode", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          moduleDateFormat = stringAdapter.fromJson(reader) ?: throw unexpectedNull("moduleDateFormat",
              "moduleDateFormat", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          showDate = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("showDate",
              "showDate", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          skipLatestPublication = booleanAdapter.fromJson(reader) ?:
              throw unexpectedNull("skipLatestPublication", "skipLatestPublication", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          tags = stringAdapter.fromJson(reader) ?: throw unexpectedNull("tags", "tags", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // The JSON key tagsCombinationMode is stored in tagsCombinationNode, and the error
          // reports both names.
          tagsCombinationNode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("tagsCombinationNode",
              "tagsCombinationMode", reader)
          // 0x200 is bit 9, the last defaulted parameter; later keys clear no bits.
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          // titles is a constructor parameter with no mask bit: when the key is absent it stays
          // null and is passed as null on both construction paths.
          titles = nullableListOfStringAdapter.fromJson(reader)
        }
        11 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        12 -> {
          // Non-null properties set after construction clear no mask bit and replace the object's
          // value only when their key appeared.
          fillContainer = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("fillContainer",
              "fillContainer", reader)
        }
        13 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hideOnPhone",
              "hideOnPhone", reader)
        }
        14 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hideOnTablet",
              "hideOnTablet", reader)
        }
        15 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw unexpectedNull("leftMargin",
              "leftMargin", reader)
        }
        16 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull("marginAboveTitle",
              "marginAboveTitle", reader)
        }
        17 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull("marginBelowTitle",
              "marginBelowTitle", reader)
        }
        18 -> {
          // Nullable property: a JSON null is kept as null, and the Set flag records that the key
          // was present.
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        19 -> {
          moduleHeight = intAdapter.fromJson(reader) ?: throw unexpectedNull("moduleHeight",
              "moduleHeight", reader)
        }
        20 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        21 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        22 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        23 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        24 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        25 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        26 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        27 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        28 -> {
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleColor",
              "moduleTitleColor", reader)
        }
        29 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleFont",
              "moduleTitleFont", reader)
        }
        30 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleSize",
              "moduleTitleSize", reader)
        }
        31 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw unexpectedNull("numberOfRows",
              "numberOfRows", reader)
        }
        32 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    // Consumes the closing brace so the caller's reader continues after this object.
    reader.endObject()
    // 0xfffffc00 is -1 with the low ten bits cleared, so this holds only when all ten defaulted
    // keys were read; every !! below then reads a value assigned from JSON.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PublicationModuleConfiguration(
          archive = archive!!,
          relatedDates = relatedDates!!,
          limit = limit!!,
          matchTags = matchTags!!,
          mode = mode!!,
          moduleDateFormat = moduleDateFormat!!,
          showDate = showDate!!,
          skipLatestPublication = skipLatestPublication!!,
          tags = tags!!,
          tagsCombinationNode = tagsCombinationNode!!,
          titles = titles
      ).apply {
        // Properties are applied after construction the same way on both paths. Set-flagged ones
        // are copied only when their key appeared, even as null, and the others keep the object's
        // current value when absent.
        if (extraSet) {
          this.extra = extra
        }
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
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
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        if (typeSet) {
          this.type = type
        }
      }
    }
    // Some defaulted parameters are missing; use the synthetic defaults constructor with the mask
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PublicationModuleConfiguration> =
        (this.constructorRef ?: PublicationModuleConfiguration::class.java.getDeclaredConstructor(
        Boolean::class.javaPrimitiveType,
        String::class.java,
        Int::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        String::class.java,
        Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        List::class.java,
        Int::class.javaPrimitiveType,
        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The parameter types above must match the defaults constructor that Kotlin generates: the
        // eleven constructor parameters, then the Int mask and the DEFAULT_CONSTRUCTOR_MARKER
        // type. Storing it here lets later calls skip the lookup.
        this.constructorRef = it
      })
    // Arguments follow the same order, with mask0 in the mask slot and null for the marker. For
    // each set bit, the class uses its own default in place of the passed placeholder. Example: an
    // object lacking only mode passes 0xfffffc10, so mode gets its default and the other nine keep
    // the values read.
    return localConstructor.newInstance(
        archive,
        relatedDates,
        limit,
        matchTags,
        mode,
        moduleDateFormat,
        showDate,
        skipLatestPublication,
        tags,
        tagsCombinationNode,
        titles,
        mask0,
        null
    ).apply {
      // Same property copy as the direct path above; a change to one block needs the same change
      // in the other.
      if (extraSet) {
        this.extra = extra
      }
      this.fillContainer = fillContainer ?: this.fillContainer
      this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
      this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
      this.leftMargin = leftMargin ?: this.leftMargin
      this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
      this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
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
   * Writes each property under the key fromJson reads it from, in options order, including
   * tagsCombinationMode for tagsCombinationNode; value_ must not be null.
   */
  override fun toJson(writer: JsonWriter, value_: PublicationModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("archive")
    booleanAdapter.toJson(writer, value_.archive)
    writer.name("relatedDates")
    stringAdapter.toJson(writer, value_.relatedDates)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("matchTags")
    stringAdapter.toJson(writer, value_.matchTags)
    writer.name("mode")
    stringAdapter.toJson(writer, value_.mode)
    writer.name("moduleDateFormat")
    stringAdapter.toJson(writer, value_.moduleDateFormat)
    writer.name("showDate")
    booleanAdapter.toJson(writer, value_.showDate)
    writer.name("skipLatestPublication")
    booleanAdapter.toJson(writer, value_.skipLatestPublication)
    writer.name("tags")
    stringAdapter.toJson(writer, value_.tags)
    writer.name("tagsCombinationMode")
    stringAdapter.toJson(writer, value_.tagsCombinationNode)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value_.titles)
    writer.name("extra")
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
    // A null in a nullable property goes to the writer as JSON null; whether its key shows in the
    // output follows the writer's serializeNulls setting.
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
}

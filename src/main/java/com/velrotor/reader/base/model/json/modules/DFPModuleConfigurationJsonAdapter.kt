/*
 * Converts DFPModuleConfiguration to and from JSON objects using Moshi. fromJson matches each key
 * against a fixed name table and reads its value with one of several type adapters, which are
 * built once when the adapter is constructed. It holds the values in local variables, then builds
 * the object from seven constructor arguments and assigns the remaining properties afterward.
 * Properties that may not be null throw on a JSON null. Nullable properties carry presence flags,
 * so an absent key keeps the object's default. toJson writes all 29 keys back in the same fixed
 * order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DFPModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<DFPModuleConfiguration>() {
  /**
   * The position of each name is the index that selectName returns, and the branches in fromJson
   * depend on it. For example, "adWidth" maps to 2 and "type" maps to 28, so reordering or
   * inserting a name here means renumbering every branch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adHeight", "adUnitId",
      "adWidth", "issue", "templateId", "titleKeys", "titleValues", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Uses the boxed Integer type, so JSON null reads as null. It is shared by adHeight, adWidth and
   * the two item size fields. The name argument is only the first key that uses it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "adHeight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "adUnitId")

  /**
   * Shared by titleKeys and titleValues. Nothing here checks that the two lists have the same
   * length.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "titleKeys")

  /**
   * Reads the free-form "extra" object with key and value types left open.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Serves the three flags that may not be null: fillContainer, hideOnPhone and hideOnTablet.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fillContainer")

  /**
   * Kotlin's Int::class.java is the primitive int, unlike the boxed type at the nullable adapter.
   * It is used for every required integer field.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "leftMargin")

  /**
   * Used only for moduleTitleColor and moduleTitleFont, which fromJson rejects when null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Reads one JSON object in a single pass. If a key appears more than once, its later value
   * overwrites the earlier one, because each branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): DFPModuleConfiguration {
    // A null local means the key was absent. For the required fields this holds because an
    // explicit null throws before it is stored.
    var adHeight: Int? = null
    var adUnitId: String? = null
    var adWidth: Int? = null
    var issue: String? = null
    var templateId: String? = null
    var titleKeys: List<String>? = null
    var titleValues: List<String>? = null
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
    // These flags separate a missing key from an explicit JSON null for nullable properties whose
    // value is assigned after construction. Null is a valid value for those properties, so it
    // cannot signal absence.
    var extraSet = 0
    var moduleBackgroundColor_set = 0
    var moduleItemBackgroundColor_set = 0
    var moduleItemHeadlineColor_set = 0
    var moduleItemHeadlineFont_set = 0
    var moduleItemHeadlineSize_set = 0
    var moduleItemSubheadlineColor_set = 0
    var moduleItemSubheadlineFont_set = 0
    var moduleItemSubheadlineSize_set = 0
    var moduleTitle_set = 0
    var typeSet = 0

    // The reader must be positioned at an object; any other token makes beginObject throw.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the name in options, or -1 when the name is not in the table. The
      // matched name is consumed, so each branch reads only the value.
      when (reader.selectName(options)) {
        // For the seven constructor fields, absent and null both end as null, so they need no
        // presence flag.
        0 -> adHeight = nullableIntAdapter.fromJson(reader)
        1 -> adUnitId = nullableStringAdapter.fromJson(reader)
        2 -> adWidth = nullableIntAdapter.fromJson(reader)
        3 -> issue = nullableStringAdapter.fromJson(reader)
        4 -> templateId = nullableStringAdapter.fromJson(reader)
        5 -> titleKeys = nullableListOfStringAdapter.fromJson(reader)
        6 -> titleValues = nullableListOfStringAdapter.fromJson(reader)
        7 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          // Set even when the value is null, so {"extra": null} replaces the default with null.
          extraSet = 1
        }
        // unexpectedNull builds an exception that names the property, the JSON key and the
        // reader's current path.
        8 -> {
          fillContainer = booleanAdapter.fromJson(reader)
          if (fillContainer == null) {
            throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
          }
        }
        9 -> {
          hideOnPhone = booleanAdapter.fromJson(reader)
          if (hideOnPhone == null) {
            throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
          }
        }
        10 -> {
          hideOnTablet = booleanAdapter.fromJson(reader)
          if (hideOnTablet == null) {
            throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
          }
        }
        11 -> {
          leftMargin = intAdapter.fromJson(reader)
          if (leftMargin == null) {
            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
          }
        }
        12 -> {
          marginAboveTitle = intAdapter.fromJson(reader)
          if (marginAboveTitle == null) {
            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
          }
        }
        13 -> {
          marginBelowTitle = intAdapter.fromJson(reader)
          if (marginBelowTitle == null) {
            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
          }
        }
        14 -> {
          // The value is assigned to the object only if this flag is set; see the block after
          // construction.
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColor_set = 1
        }
        15 -> {
          moduleHeight = intAdapter.fromJson(reader)
          if (moduleHeight == null) {
            throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
          }
        }
        16 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColor_set = 1
        }
        17 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColor_set = 1
        }
        18 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFont_set = 1
        }
        19 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSize_set = 1
        }
        20 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColor_set = 1
        }
        21 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFont_set = 1
        }
        22 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSize_set = 1
        }
        23 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitle_set = 1
        }
        24 -> {
          // Unlike moduleTitle, the color and font of the title are required to be non-null.
          moduleTitleColor = stringAdapter.fromJson(reader)
          if (moduleTitleColor == null) {
            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
          }
        }
        25 -> {
          moduleTitleFont = stringAdapter.fromJson(reader)
          if (moduleTitleFont == null) {
            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
          }
        }
        26 -> {
          moduleTitleSize = intAdapter.fromJson(reader)
          if (moduleTitleSize == null) {
            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
          }
        }
        27 -> {
          numberOfRows = intAdapter.fromJson(reader)
          if (numberOfRows == null) {
            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
          }
        }
        // "type" is nullable and flagged, so an explicit null replaces whatever the constructor
        // set.
        28 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name so the reader ends up at the next name.
          // A nested object or array under an unknown key is skipped in full.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. The reader throws if the object is not properly closed.
    reader.endObject()
    // Only these seven properties go through the constructor. Every other property keeps its class
    // default unless the steps below overwrite it.
    val result = DFPModuleConfiguration(
        adHeight = adHeight,
        adUnitId = adUnitId,
        adWidth = adWidth,
        issue = issue,
        templateId = templateId,
        titleKeys = titleKeys,
        titleValues = titleValues
    )
    // Assigning only when the key was present keeps the class default for extra when the JSON has
    // no "extra" key.
    if (extraSet == 1) {
      result.extra = extra
    }
    // The local is null only when the key was missing, because an explicit null already threw. The
    // elvis operator then reassigns the current default. For example, with {"fillContainer":
    // true}, fillContainer becomes true while hideOnPhone keeps its default.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // With {"moduleBackgroundColor": null} the property becomes null. Without the key, the default
    // is kept.
    if (moduleBackgroundColor_set == 1) {
      result.moduleBackgroundColor = moduleBackgroundColor
    }
    result.moduleHeight = moduleHeight ?: result.moduleHeight
    if (moduleItemBackgroundColor_set == 1) {
      result.moduleItemBackgroundColor = moduleItemBackgroundColor
    }
    if (moduleItemHeadlineColor_set == 1) {
      result.moduleItemHeadlineColor = moduleItemHeadlineColor
    }
    if (moduleItemHeadlineFont_set == 1) {
      result.moduleItemHeadlineFont = moduleItemHeadlineFont
    }
    if (moduleItemHeadlineSize_set == 1) {
      result.moduleItemHeadlineSize = moduleItemHeadlineSize
    }
    if (moduleItemSubheadlineColor_set == 1) {
      result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
    }
    if (moduleItemSubheadlineFont_set == 1) {
      result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
    }
    if (moduleItemSubheadlineSize_set == 1) {
      result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
    }
    if (moduleTitle_set == 1) {
      result.moduleTitle = moduleTitle
    }
    // The required string and integer fields follow the same fallback as the required flags above.
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    // The last nullable property and its flag. No field is checked as mandatory, so an empty
    // object {} yields an instance made entirely of defaults and nulls.
    if (typeSet == 1) {
      result.type = type
    }
    return result
  }

  /**
   * Writes the object with the same 29 names that fromJson recognizes, so the output can be read
   * back by this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: DFPModuleConfiguration?) {
    // This adapter refuses a null value at the top level. A caller that needs nullable output must
    // wrap it with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in a fixed order, whether or not it differed from its default.
    // Whether null values actually appear in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("adHeight")
    nullableIntAdapter.toJson(writer, value_.adHeight)
    writer.name("adUnitId")
    nullableStringAdapter.toJson(writer, value_.adUnitId)
    writer.name("adWidth")
    nullableIntAdapter.toJson(writer, value_.adWidth)
    writer.name("issue")
    nullableStringAdapter.toJson(writer, value_.issue)
    writer.name("templateId")
    nullableStringAdapter.toJson(writer, value_.templateId)
    writer.name("titleKeys")
    nullableListOfStringAdapter.toJson(writer, value_.titleKeys)
    writer.name("titleValues")
    nullableListOfStringAdapter.toJson(writer, value_.titleValues)
    writer.name("extra")
    // The map is handed to the adapter for open key and value types, which chooses how to write
    // each entry based on the entry's runtime type.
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
    // moduleTitleColor and moduleTitleFont are written with the string adapter used for required
    // fields.
    stringAdapter.toJson(writer, value_.moduleTitleColor)
    writer.name("moduleTitleFont")
    stringAdapter.toJson(writer, value_.moduleTitleFont)
    writer.name("moduleTitleSize")
    intAdapter.toJson(writer, value_.moduleTitleSize)
    writer.name("numberOfRows")
    intAdapter.toJson(writer, value_.numberOfRows)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    // Closes the object that was opened at the start of toJson.
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target type. The 44 passed to buildString is only the initial
   * capacity of the builder.
   */
  override fun toString(): String {
    return buildString(44) {
      append("GeneratedJsonAdapter(").append("DFPModuleConfiguration").append(')')
    }
  }
}

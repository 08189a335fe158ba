/*
 * Turns a JSON object into a SpacerModuleConfiguration and back, reading keys in any order and
 * writing all twenty-three in a fixed order. fromJson first collects each recognised key into a
 * local variable. It then builds the object through a constructor that takes only size, and
 * finally copies the other values onto the new object's properties. Keys for non-null properties
 * reject a JSON null, while absent keys leave the constructed object's own value in place. The
 * delegate adapters and the cached constructor are fields shared by every call.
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

@Suppress("unused", "UNCHECKED_CAST")
class SpacerModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SpacerModuleConfiguration>() {

  /**
   * The position of each name here is the index selectName returns and the branch number in
   * fromJson, so a new key must go at the same position in both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("size", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Adapter for non-null Int properties; fromJson guards its result with ?: throw so that a null
   * never reaches a non-null property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "size")

  /**
   * Map type with wildcard keys and values, so the "extra" key accepts any JSON object, and the
   * result may be null.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "fillContainer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * The boxed Integer type lets the headline and subheadline size properties carry an explicit
   * null, unlike intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<SpacerModuleConfiguration>? = null

  override fun fromJson(reader: JsonReader): SpacerModuleConfiguration {
    // Placeholder only: when "size" is absent, the bitmask tells the constructor to ignore this 0
    // and use the property's own default.
    var size: Int = 0
    var extra: Map<*, *>? = null
    // For non-null properties, null here means the key was absent, so the apply block keeps the
    // value the constructor gave.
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
    // For nullable properties null is a valid parsed value, so a separate flag records whether the
    // key appeared; without it an explicit "moduleTitle": null could not be told apart from a
    // missing key.
    var extraIsSet: Boolean = false
    var moduleBackgroundColorIsSet: Boolean = false
    var moduleItemBackgroundColorIsSet: Boolean = false
    var moduleItemHeadlineColorIsSet: Boolean = false
    var moduleItemHeadlineFontIsSet: Boolean = false
    var moduleItemHeadlineSizeIsSet: Boolean = false
    var moduleItemSubheadlineColorIsSet: Boolean = false
    var moduleItemSubheadlineFontIsSet: Boolean = false
    var moduleItemSubheadlineSizeIsSet: Boolean = false
    var moduleTitleIsSet: Boolean = false
    var typeIsSet: Boolean = false
    // Bitmask of defaulted constructor parameters, starting with every bit set (-1), meaning use
    // all defaults; bit 0 belongs to size.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // 'size' of non-null type 'kotlin.Int' (JSON name: 'size') was null at
          // $.size
          size = intAdapter.fromJson(reader) ?: throw unexpectedNull("size", "size", reader)
          // Clearing bit 0 records that size came from JSON: -1 and 0xfffffffe gives 0xfffffffe
          // (-2), the value checked after the loop.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Assigned even when null, so an explicit JSON null overwrites extra in the apply block.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraIsSet = true
        }
        2 -> {
          // 'fillContainer' of non-null type 'kotlin.Boolean'
          // (JSON name: 'fillContainer') was null at $.fillContainer
          fillContainer = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("fillContainer",
                  "fillContainer", reader)
        }
        3 -> {
          // 'hideOnPhone' of non-null type 'kotlin.Boolean' (JSON name: 'hideOnPhone') was
          // null at $.hideOnPhone
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hideOnPhone",
                  "hideOnPhone", reader)
        }
        4 -> {
          // 'hideOnTablet' of non-null type 'kotlin.Boolean' (JSON name: 'hideOnTablet') was
          // null at $.hideOnTablet
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hideOnTablet",
                  "hideOnTablet", reader)
        }
        5 -> {
          // 'leftMargin' of non-null type 'kotlin.Int' (JSON name: 'leftMargin') was null at
          // $.leftMargin
          leftMargin = intAdapter.fromJson(reader) ?: throw unexpectedNull("leftMargin",
                  "leftMargin", reader)
        }
        6 -> {
          // 'marginAboveTitle' of non-null type 'kotlin.Int' (JSON name: 'marginAboveTitle') was null
          // at $.marginAboveTitle
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull("marginAboveTitle",
                  "marginAboveTitle", reader)
        }
        7 -> {
          // 'marginBelowTitle' of non-null type 'kotlin.Int' (JSON name: 'marginBelowTitle') was null
          // at $.marginBelowTitle
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull("marginBelowTitle",
                  "marginBelowTitle", reader)
        }
        8 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorIsSet = true
        }
        9 -> {
          // 'moduleHeight' of non-null type 'kotlin.Int' (JSON name: 'moduleHeight') was null at
          // $.moduleHeight
          moduleHeight = intAdapter.fromJson(reader) ?: throw unexpectedNull("moduleHeight",
                  "moduleHeight", reader)
        }
        10 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorIsSet = true
        }
        11 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorIsSet = true
        }
        12 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontIsSet = true
        }
        13 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeIsSet = true
        }
        14 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorIsSet = true
        }
        15 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontIsSet = true
        }
        16 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeIsSet = true
        }
        17 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleIsSet = true
        }
        18 -> {
          // 'moduleTitleColor' of non-null type 'kotlin.String' (JSON name: 'moduleTitleColor')
          // was null at $.moduleTitleColor
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleColor",
                  "moduleTitleColor", reader)
        }
        19 -> {
          // 'moduleTitleFont' of non-null type 'kotlin.String' (JSON name: 'moduleTitleFont')
          // was null at $.moduleTitleFont
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleFont",
                  "moduleTitleFont", reader)
        }
        20 -> {
          // 'moduleTitleSize' of non-null type 'kotlin.Int' (JSON name: 'moduleTitleSize')
          // was null at $.moduleTitleSize
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw unexpectedNull("moduleTitleSize",
                  "moduleTitleSize", reader)
        }
        21 -> {
          // 'numberOfRows' of non-null type 'kotlin.Int' (JSON name: 'numberOfRows')
          // was null at $.numberOfRows
          numberOfRows = intAdapter.fromJson(reader) ?: throw unexpectedNull("numberOfRows",
                  "numberOfRows", reader)
        }
        22 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so an
          // unknown key does not disturb the reading of later keys.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with "size": 8 the mask is -2 and the constructor gets 8; without "size" the mask
    // stays -1 and the reflective branch runs.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SpacerModuleConfiguration(
          size = size
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor = this.constructorRef ?:
          SpacerModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
         }

      // Passing mask -1 with size 0 makes the constructor take size from its default expression;
      // null fills the marker slot.
      localConstructor.newInstance(
          size,
          mask0,
          null
      )
    }
    // Properties outside the constructor are set after construction, so values read from JSON
    // replace the constructed ones, while missing keys keep them.
    result.apply {
      if (extraIsSet) {
        this.extra = extra
      }
      // The elvis keeps the current value when the key was absent; a JSON null for this key never
      // gets here because reading it throws.
      this.fillContainer = fillContainer ?: this.fillContainer
      this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
      this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
      this.leftMargin = leftMargin ?: this.leftMargin
      this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
      this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
      // Flag-guarded, so "moduleBackgroundColor": null sets the property to null while an absent
      // key leaves it unchanged; every IsSet check below works the same way.
      if (moduleBackgroundColorIsSet) {
        this.moduleBackgroundColor = moduleBackgroundColor
      }
      this.moduleHeight = moduleHeight ?: this.moduleHeight
      if (moduleItemBackgroundColorIsSet) {
        this.moduleItemBackgroundColor = moduleItemBackgroundColor
      }
      if (moduleItemHeadlineColorIsSet) {
        this.moduleItemHeadlineColor = moduleItemHeadlineColor
      }
      if (moduleItemHeadlineFontIsSet) {
        this.moduleItemHeadlineFont = moduleItemHeadlineFont
      }
      if (moduleItemHeadlineSizeIsSet) {
        this.moduleItemHeadlineSize = moduleItemHeadlineSize
      }
      if (moduleItemSubheadlineColorIsSet) {
        this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
      }
      if (moduleItemSubheadlineFontIsSet) {
        this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
      }
      if (moduleItemSubheadlineSizeIsSet) {
        this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
      }
      if (moduleTitleIsSet) {
        this.moduleTitle = moduleTitle
      }
      this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
      this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
      this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
      this.numberOfRows = numberOfRows ?: this.numberOfRows
      if (typeIsSet) {
        this.type = type
      }
    }
    return result
  }

  /**
   * Writes every property under its JSON name in the order of the options list, whether or not it
   * was present when read; a null value is refused with an exception rather than written as JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: SpacerModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("size")
    intAdapter.toJson(writer, value_.size)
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
   * The 47 passed to buildString is only the builder's initial capacity.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SpacerModuleConfiguration").append(')')
          }
}

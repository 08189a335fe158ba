/*
 * Converts DemoModuleConfiguration to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed name table and reads it into a local with one of six delegate adapters. A bit
 * mask records which constructor arguments appeared, and flags record which nullable properties
 * appeared. It then builds the object, through a cached reflective constructor when a constructor
 * argument was absent, and copies only the properties that were present onto it, so absent ones
 * keep the class's own initial values. toJson writes all twenty-four keys in the same order as the
 * name table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class DemoModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<DemoModuleConfiguration>() {

  /**
   * Each name's index is the branch number in fromJson's when; reordering or inserting names
   * without renumbering those branches sends values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("demoTitle", "showBanner",
      "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
      "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
      "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
      "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
      "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
      "moduleTitleSize", "numberOfRows", "type")

  /**
   * Shared by every nullable String key, so a JSON null for those keys is read as null instead of
   * raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "demoTitle")

  /**
   * One adapter serves all four boolean keys; the callers below turn a null from it into an error,
   * so these properties can never be set to null from JSON.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "showBanner")

  /**
   * Reads the "extra" object as a map whose keys and values may be of any type.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter:
      JsonAdapter<Map<*, *>?> = moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "leftMargin")

  /**
   * Boxed Int adapter for the two nullable size keys, which accept a JSON null; intAdapter handles
   * the non-null integer keys.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<DemoModuleConfiguration>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DemoModuleConfiguration)"

  override fun fromJson(reader: JsonReader): DemoModuleConfiguration? {
    // Starts with every bit set; clearing bit 0 records that demoTitle was read and clearing bit 1
    // records showBanner, the two constructor arguments.
    var mask0 = -1
    var demoTitle: String? = null
    // Starts as false rather than null because the reflective constructor takes a primitive
    // boolean; when the key is absent, bit 1 stays set and the constructor ignores this value.
    var showBanner: Boolean? = false
    var extra: Map<*, *>? = null
    // The *Set flags mark keys that were present even when their value was null, so an explicit
    // null overwrites a property while a missing key leaves it untouched.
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
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          demoTitle = nullableStringAdapter.fromJson(reader)
          // Cleared even when the value is null, because demoTitle is nullable and an explicit
          // null still counts as a supplied argument.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          showBanner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showBanner",
              "showBanner", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        3 -> {
          // A JSON null throws via Util.unexpectedNull, naming the key; a null left in this local
          // would instead be taken to mean the key was absent.
          fillContainer = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fillContainer",
                  "fillContainer", reader)
        }
        4 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hideOnPhone",
                  "hideOnPhone", reader)
        }
        5 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
              "hideOnTablet", reader)
        }
        6 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
              "leftMargin", reader)
        }
        7 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
              "marginAboveTitle", reader)
        }
        8 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
              "marginBelowTitle", reader)
        }
        9 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        10 -> {
          moduleHeight = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("moduleHeight",
                  "moduleHeight", reader)
        }
        11 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        12 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        13 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        14 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        15 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        16 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        17 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        18 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        19 -> {
          // Non-null string: unlike the nullable string keys, a JSON null here is an error rather
          // than a value to store.
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "moduleTitleColor", "moduleTitleColor", reader)
        }
        20 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "moduleTitleFont", "moduleTitleFont", reader)
        }
        21 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "moduleTitleSize", "moduleTitleSize", reader)
        }
        22 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "numberOfRows", "numberOfRows", reader)
        }
        23 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    val instance: DemoModuleConfiguration
    // Both constructor parameters present: the plain constructor suffices
    if (mask0 == 0xfffffffc.toInt()) {
      instance = DemoModuleConfiguration(demoTitle, showBanner as Boolean)
    } else {
      // Kotlin's default-argument constructor takes the two arguments, the mask whose set bits
      // select defaults, and a marker. With mask -3, demoTitle gets its default while showBanner
      // uses the value read.
      val localConstructor: Constructor<DemoModuleConfiguration> = constructorRef ?:
          DemoModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  constructorRef = it }
      instance = localConstructor.newInstance(
          demoTitle,
          showBanner,
          mask0,
          null)
    }
    // Assigned only when the key appeared, so {"extra":null} clears the map while a missing key
    // keeps the instance's value.
    if (extraSet) {
      instance.extra = extra
    }
    // Null here can only mean the key was absent, since a JSON null already threw while reading,
    // so the instance keeps its own initial value.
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
    // These read through the non-null string adapter, so, as with the booleans and ints, only a
    // missing key falls back to the instance's value.
    instance.moduleTitleColor = moduleTitleColor ?: instance.moduleTitleColor
    instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
    instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
    instance.numberOfRows = numberOfRows ?: instance.numberOfRows
    if (typeSet) {
      instance.type = type
    }
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: DemoModuleConfiguration?) {
    // A null object is rejected; callers that need to write null wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every property is written whether or not it matches its initial value; nullable ones pass
    // null to their nullable adapter, and the writer's null setting decides whether that pair
    // appears.
    writer.beginObject()
    writer.name("demoTitle")
    nullableStringAdapter.toJson(writer, value_.demoTitle)
    writer.name("showBanner")
    booleanAdapter.toJson(writer, value_.showBanner)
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
}

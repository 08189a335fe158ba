/*
 * Reads and writes SearchModuleConfiguration as a JSON object through Moshi, handing each value to
 * a per-type adapter obtained once from the Moshi instance. fromJson gathers every recognized key
 * into a local, builds the object from the extra titles list alone, then assigns the remaining
 * properties, so keys absent from the input keep the values the object was created with. Non-null
 * properties reject an explicit JSON null, while nullable ones are tracked with flags so an
 * explicit null still replaces the starting value. toJson writes the same 23 keys in the same
 * order as the options table, and the cached constructor is the only state that changes between
 * calls.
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
 * The moshi argument is used only during construction to resolve the delegate adapters, so all
 * adapter lookups happen once per adapter instance rather than per read.
 */
class SearchModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchModuleConfiguration>() {
  /**
   * The position of each name here is the index returned by selectName in fromJson, so inserting
   * or reordering a name shifts every case in the when block. The first name differs from its
   * property: the key "extra_titles" fills extraTitlesToSearch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extra_titles", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * The third argument is only the property name used in error messages, not the JSON key.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "extraTitlesToSearch")

  /**
   * Keys and values are read as whatever Moshi produces for untyped JSON, so the map's contents
   * are not checked against any narrower type.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * This one adapter serves all three Boolean flags; being non-null, a JSON null read through it
   * makes fromJson throw.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "fillContainer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftMargin")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "moduleBackgroundColor")

  /**
   * javaObjectType asks for the boxed Integer, so a JSON null comes back as null here instead of
   * failing like intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Used for the title color and font, which must not be null, unlike the strings read through
   * nullableStringAdapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<SearchModuleConfiguration>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SearchModuleConfiguration").append(')')
  }

  /**
   * Any key may be missing, repeated or out of order; a repeated key overwrites the earlier value
   * because each case just reassigns its local.
   */
  override fun fromJson(reader: JsonReader): SearchModuleConfiguration {
    // A null local means either the key was absent or, for nullable properties, the key carried
    // null; the mask flags below tell those two cases apart.
    var extraTitlesToSearch: List<String>? = null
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

    // mask0 is a bit set for constructor parameters with bit 0 standing for extra_titles; it
    // starts with all bits set, meaning use every default. mask1 to mask11 are plain seen flags,
    // one per nullable property set after construction.
    var mask0 = -1
    var mask1 = 0
    var mask2 = 0
    var mask3 = 0
    var mask4 = 0
    var mask5 = 0
    var mask6 = 0
    var mask7 = 0
    var mask8 = 0
    var mask9 = 0
    var mask10 = 0
    var mask11 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          extraTitlesToSearch = nullableListOfStringAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into -2, which is the exact value the constructor choice below
          // checks for.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          // Setting the flag even when the value read is null lets an explicit "extra": null
          // overwrite the object's starting value.
          mask1 = 1
        }
        2 -> {
          fillContainer = booleanAdapter.fromJson(reader)
          // A present key with a null value is an error for this non-null property, while an
          // absent key simply leaves the local null and keeps the default later.
          if (fillContainer == null) {
            throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
          }
        }
        3 -> {
          hideOnPhone = booleanAdapter.fromJson(reader)
          if (hideOnPhone == null) {
            throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
          }
        }
        4 -> {
          hideOnTablet = booleanAdapter.fromJson(reader)
          if (hideOnTablet == null) {
            throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
          }
        }
        5 -> {
          leftMargin = intAdapter.fromJson(reader)
          if (leftMargin == null) {
            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
          }
        }
        6 -> {
          marginAboveTitle = intAdapter.fromJson(reader)
          if (marginAboveTitle == null) {
            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
          }
        }
        7 -> {
          marginBelowTitle = intAdapter.fromJson(reader)
          if (marginBelowTitle == null) {
            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
          }
        }
        8 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          // Same seen-flag pattern as extra; the remaining nullable cases repeat it with their own
          // mask.
          mask2 = 1
        }
        9 -> {
          moduleHeight = intAdapter.fromJson(reader)
          if (moduleHeight == null) {
            throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
          }
        }
        10 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          mask3 = 1
        }
        11 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          mask4 = 1
        }
        12 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          mask5 = 1
        }
        13 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          mask6 = 1
        }
        14 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          mask7 = 1
        }
        15 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          mask8 = 1
        }
        16 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          mask9 = 1
        }
        17 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          mask10 = 1
        }
        18 -> {
          // stringAdapter is non-null, so unlike moduleTitle an explicit null here throws instead
          // of being stored.
          moduleTitleColor = stringAdapter.fromJson(reader)
          if (moduleTitleColor == null) {
            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
          }
        }
        19 -> {
          moduleTitleFont = stringAdapter.fromJson(reader)
          if (moduleTitleFont == null) {
            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
          }
        }
        20 -> {
          moduleTitleSize = intAdapter.fromJson(reader)
          if (moduleTitleSize == null) {
            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
          }
        }
        21 -> {
          numberOfRows = intAdapter.fromJson(reader)
          if (numberOfRows == null) {
            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
          }
        }
        22 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask11 = 1
        }
      }
    }
    reader.endObject()
    // Reading the volatile field once into a local avoids a second read that another thread could
    // have changed.
    val localConstructor: Constructor<SearchModuleConfiguration>? =
        this.constructorRef
    // When extra_titles was read, the plain constructor is used; otherwise the
    // synthetic constructor fills in its default value.
    val result: SearchModuleConfiguration = if (mask0 == -2) {
      SearchModuleConfiguration(
          extraTitlesToSearch
      )
    } else {
      // The looked-up signature is the list, an int bit set and the marker type, and its arguments
      // must match that order exactly or newInstance fails.
      val localConstructorVal = localConstructor ?: SearchModuleConfiguration::class.java.getDeclaredConstructor(
          List::class.java,
          Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // With mask0 still -1, bit 0 is set, so the null passed for extraTitlesToSearch is ignored
      // and the parameter's default is used; the trailing null fills the marker slot.
      localConstructorVal.newInstance(
          extraTitlesToSearch,
          mask0,
          null
      )
    }
    // Example: for input {"leftMargin":8,"moduleTitle":null}, mask0 stays -1 so the defaults
    // constructor runs, leftMargin becomes 8, mask10 is 1 so moduleTitle is set to null, and every
    // other property keeps its starting value.
    if (mask1 != 0) {
      result.extra = extra
    }
    // For non-null properties the elvis keeps the object's current value when the key was absent,
    // since a present null already threw during reading.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    if (mask2 != 0) {
      result.moduleBackgroundColor = moduleBackgroundColor
    }
    result.moduleHeight = moduleHeight ?: result.moduleHeight
    if (mask3 != 0) {
      result.moduleItemBackgroundColor = moduleItemBackgroundColor
    }
    if (mask4 != 0) {
      result.moduleItemHeadlineColor = moduleItemHeadlineColor
    }
    if (mask5 != 0) {
      result.moduleItemHeadlineFont = moduleItemHeadlineFont
    }
    if (mask6 != 0) {
      result.moduleItemHeadlineSize = moduleItemHeadlineSize
    }
    if (mask7 != 0) {
      result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
    }
    if (mask8 != 0) {
      result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
    }
    if (mask9 != 0) {
      result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
    }
    if (mask10 != 0) {
      result.moduleTitle = moduleTitle
    }
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    if (mask11 != 0) {
      result.type = type
    }
    return result
  }

  /**
   * Writes every property each time, including nullable ones holding null, so the output always
   * lists the same names regardless of the object's contents.
   */
  override fun toJson(writer: JsonWriter, value_: SearchModuleConfiguration?) {
    // A null object is refused outright; writing a JSON null for it requires wrapping this adapter
    // with nullSafe as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The written key matches the one fromJson reads for extraTitlesToSearch, so an object written
    // here reads back through the same name.
    writer.name("extra_titles")
    nullableListOfStringAdapter.toJson(writer, value_.extraTitlesToSearch)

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

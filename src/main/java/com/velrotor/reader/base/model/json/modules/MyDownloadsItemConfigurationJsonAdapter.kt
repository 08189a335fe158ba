/*
 * Converts MyDownloadsItemConfiguration to and from a JSON object with Moshi, one property per
 * name in the 22-entry options table. Reading collects each recognized value into a local. It then
 * builds a new instance with the no-argument constructor and copies over only what the JSON
 * supplied, so absent keys leave the constructed values in place. A non-nullable key given an
 * explicit null is rejected while reading. Nullable keys are tracked in a bit mask so that an
 * explicit null can still overwrite a constructed value. Writing emits the same names in the same
 * order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonExceptions

/**
 * Takes one delegate adapter per value type from the given Moshi instance, and each delegate is
 * shared by every property of that type.
 */
class MyDownloadsItemConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<MyDownloadsItemConfiguration>() {

    /**
     * Position in this list is the index selectName returns in fromJson. For nullable properties
     * it is also the bit cleared in mask0. Reordering or inserting names therefore means
     * renumbering both the when branches and the mask constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("extra", "fillContainer",
            "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * Handles extra as a map of arbitrary keys and values. The trailing name argument to
     * moshi.adapter labels the lookup and does not bind the adapter to that one property, so each
     * adapter below serves every property of its type despite naming only one.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any?, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * Int::class.javaObjectType requests the boxed Integer so this adapter can yield null, unlike
     * intAdapter, which is built from the primitive int class.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    /**
     * Identifies the adapter in debug output; 50 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("MyDownloadsItemConfiguration").append(')') }

    /**
     * Returns a new instance. It throws when the next token is not an object, or when a
     * non-nullable property carries an explicit null.
     */
    override fun fromJson(reader: JsonReader): MyDownloadsItemConfiguration {
        // Every local starts null, so for non-nullable properties null means the key was absent,
        // because their explicit nulls are rejected below.
        var extra: Map<Any?, Any?>? = null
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
        // A cleared bit marks a nullable property whose name was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> { // Unknown name, skip it.
                  reader.skipName()
                  // Both the name and its whole value, nested or not, must be consumed, or the
                  // reader would be left on the value when the loop asks for the next name.
                  reader.skipValue()
              }
              // A repeated key simply overwrites the earlier value, and its mask bit is already
              // cleared.
              0 -> {
                  extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              // A null from the delegate here can only come from a literal JSON null, which a
              // non-nullable property refuses. The error names the property and the reader's path.
              1 -> fillContainer = booleanAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("fillContainer", "fillContainer", reader)
              2 -> hideOnPhone = booleanAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
              3 -> hideOnTablet = booleanAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
              4 -> leftMargin = intAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("leftMargin", "leftMargin", reader)
              5 -> marginAboveTitle = intAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
              6 -> marginBelowTitle = intAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
              7 -> {
                  // Nullable properties accept an explicit null and record that the key was
                  // present in mask0 instead of throwing.
                  moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffff7f.toInt()
              }
              8 -> moduleHeight = intAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("moduleHeight", "moduleHeight", reader)
              9 -> {
                  moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffdff.toInt()
              }
              10 -> {
                  moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffbff.toInt()
              }
              11 -> {
                  moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffff7ff.toInt()
              }
              12 -> {
                  moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffefff.toInt()
              }
              13 -> {
                  moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffdfff.toInt()
              }
              14 -> {
                  moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffbfff.toInt()
              }
              15 -> {
                  moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffff7fff.toInt()
              }
              16 -> {
                  moduleTitle = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffeffff.toInt()
              }
              17 -> moduleTitleColor = stringAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
              18 -> moduleTitleFont = stringAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
              19 -> moduleTitleSize = intAdapter.fromJson(reader) ?:
                  throw JsonExceptions.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
              20 -> numberOfRows = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                      "numberOfRows", "numberOfRows", reader)
              21 -> {
                  type = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffdfffff.toInt()
              }
          }
        }
        reader.endObject()
        // Worked example: for {"moduleTitle": null, "numberOfRows": 3}, mask0 ends as 0xfffeffff.
        // Bit 0x10000 then tests zero, so moduleTitle is set to null and numberOfRows becomes 3.
        // Every other property keeps the value the constructor gave it.
        val result = MyDownloadsItemConfiguration().also {
            if ((mask0 and 0x1) == 0) {
                it.extra = extra
            }
            // When the key was absent, the Elvis fallback reassigns the property its own
            // constructed value, leaving it unchanged.
            it.fillContainer = fillContainer ?: it.fillContainer
            it.hideOnPhone = hideOnPhone ?: it.hideOnPhone
            it.hideOnTablet = hideOnTablet ?: it.hideOnTablet
            it.leftMargin = leftMargin ?: it.leftMargin
            it.marginAboveTitle = marginAboveTitle ?: it.marginAboveTitle
            it.marginBelowTitle = marginBelowTitle ?: it.marginBelowTitle
            if ((mask0 and 0x80) == 0) {
                it.moduleBackgroundColor = moduleBackgroundColor
            }
            it.moduleHeight = moduleHeight ?: it.moduleHeight
            if ((mask0 and 0x200) == 0) {
                it.moduleItemBackgroundColor = moduleItemBackgroundColor
            }
            if ((mask0 and 0x400) == 0) {
                it.moduleItemHeadlineColor = moduleItemHeadlineColor
            }
            if ((mask0 and 0x800) == 0) {
                it.moduleItemHeadlineFont = moduleItemHeadlineFont
            }
            if ((mask0 and 0x1000) == 0) {
                it.moduleItemHeadlineSize = moduleItemHeadlineSize
            }
            if ((mask0 and 0x2000) == 0) {
                it.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            }
            if ((mask0 and 0x4000) == 0) {
                it.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            }
            if ((mask0 and 0x8000) == 0) {
                it.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            }
            if ((mask0 and 0x10000) == 0) {
                it.moduleTitle = moduleTitle
            }
            // moduleTitleColor and moduleTitleFont use the non-nullable string adapter. Like the
            // Int and Boolean properties, they fall back to the constructed value rather than
            // consult the mask.
            it.moduleTitleColor = moduleTitleColor ?: it.moduleTitleColor
            it.moduleTitleFont = moduleTitleFont ?: it.moduleTitleFont
            it.moduleTitleSize = moduleTitleSize ?: it.moduleTitleSize
            it.numberOfRows = numberOfRows ?: it.numberOfRows
            if ((mask0 and 0x200000) == 0) {
                it.type = type
            }
        }
        return result
    }

    /**
     * Writes every property under the same names fromJson reads, in options order, delegating each
     * value to the adapter of its type. Whether null values appear in the output follows the
     * writer's own null handling.
     */
    override fun toJson(writer: JsonWriter, value_: MyDownloadsItemConfiguration?) {
        // A null instance is refused rather than written as JSON null. Wrapping the adapter with
        // nullSafe handles that case before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // beginObject and endObject must pair, and each name call must be followed by exactly one
        // value write from a delegate.
        writer.beginObject()
        writer.name("extra")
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
}

/*
 * Moshi adapter for ArchiveTeaserJson that matches the two top-level keys by index against a
 * prebuilt options table and hands list parsing to adapters obtained from Moshi. fromJson fills
 * local slots while scanning, then builds the result, failing if either key was absent; toJson
 * writes both keys in fixed order.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArchiveTeaserJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveTeaserJson>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is years, 1 is items.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("years", "items")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "years")

  private val listOfNullableTeaserArchiveAdapter:
      JsonAdapter<List<ArchiveTeaserJson.TeaserArchive>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ArchiveTeaserJson.TeaserArchive::class.java), emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(${"ArchiveTeaserJson"})"

  override fun fromJson(reader: JsonReader): ArchiveTeaserJson {
    var years: List<String>? = null
    var items: List<ArchiveTeaserJson.TeaserArchive>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps the last value read.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while an absent key is only caught
        // after the loop.
        0 -> years = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("years", "years", reader)
        1 -> items = listOfNullableTeaserArchiveAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        else -> {
          // Unknown keys are skipped together with their values, so extra fields in the response
          // do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArchiveTeaserJson(
        years = years ?: throw Util.missingProperty("years", "years", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArchiveTeaserJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("years")
    listOfStringAdapter.toJson(writer, value_.years)
    writer.name("items")
    listOfNullableTeaserArchiveAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}

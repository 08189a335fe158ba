/*
 * Converts a TeaserArchiveImage to and from a JSON object with url, width and height keys, all
 * read and written through a single String adapter. fromJson collects each key, skips any it does
 * not recognise, and checks that all three arrived only after endObject.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonExceptions

class ArchiveTeaserJson_TeaserArchive_TeaserArchiveImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>() {
  /**
   * Index 0 is url, 1 is width and 2 is height, matching the when branches; any other name gives
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "url")

  override fun fromJson(reader: JsonReader): ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage {
    var url: String? = null
    // Width and height are held as strings, like url, so the same adapter decodes all three.
    var width: String? = null
    var height: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("url", "url", reader)
        1 -> width = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("width", "width", reader)
        2 -> height = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("height", "height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys fail here; for example, {"url":"a","width":"1"} throws missingProperty for
    // height.
    return ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage(
        url = url ?: throw JsonExceptions.missingProperty("url", "url", reader),
        width = width ?: throw JsonExceptions.missingProperty("width", "width", reader),
        height = height ?: throw JsonExceptions.missingProperty("height", "height", reader)
    )
  }

  /**
   * Writes the three keys in the order url, width, height; a null value throws before anything is
   * written.
   */
  override fun toJson(writer: JsonWriter,
      value: ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("width")
    stringAdapter.toJson(writer, value.width)
    writer.name("height")
    stringAdapter.toJson(writer, value.height)
    writer.endObject()
  }

  /**
   * The capacity of 72 is 21 prefix characters plus 50 for the type name plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage").append( ')') }
}

/*
 * Converts ArchiveSearchResult to and from JSON with Moshi. fromJson collects the seven keys in
 * any order into nullable locals, hands the results array to the item adapter, and builds the
 * result once the object closes. Six fields are required, and each fails on an explicit null or
 * when absent. Only next_offset may be null or missing. toJson writes all seven keys in a fixed
 * order and rejects a null result.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class ArchiveSearchResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveSearchResult>() {
  /**
   * Indexes 0 to 6 in this table must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offset", "limit", "max_snippets",
      "text_snippet_length", "max_results", "next_offset", "results")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "offset")

  /**
   * Looked up with the boxed Integer type so that nextOffset can carry Kotlin null in both
   * directions.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "nextOffset")

  /**
   * Each element is parsed by the ArchiveSearchResultItem adapter obtained from moshi, so one
   * malformed item fails the whole page.
   */
  private val listOfArchiveSearchResultItemAdapter:
      JsonAdapter<List<ArchiveSearchResultItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArchiveSearchResultItem::class.java),
      emptySet(), "searchResults")

  override fun fromJson(reader: JsonReader): ArchiveSearchResult {
    var offset: Int? = null
    var limit: Int? = null
    var maxSnippets: Int? = null
    var textSnippetLength: Int? = null
    var maxResults: Int? = null
    var nextOffset: Int? = null
    var searchResults: List<ArchiveSearchResultItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> offset = intAdapter.fromJson(reader) ?: throw unexpectedNull("offset", "offset", reader)
        1 -> limit = intAdapter.fromJson(reader) ?: throw unexpectedNull("limit", "limit", reader)
        2 -> maxSnippets = intAdapter.fromJson(reader) ?: throw unexpectedNull("maxSnippets",
            "max_snippets", reader)
        3 -> textSnippetLength = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("textSnippetLength", "text_snippet_length", reader)
        4 -> maxResults = intAdapter.fromJson(reader) ?: throw unexpectedNull("maxResults",
            "max_results", reader)
        // There is no null check here, so an explicit null leaves nextOffset null, just as an
        // absent key does.
        5 -> nextOffset = nullableIntAdapter.fromJson(reader)
        6 -> searchResults = listOfArchiveSearchResultItemAdapter.fromJson(reader) ?:
            throw unexpectedNull("searchResults", "results", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields still null here throw missingProperty. nextOffset is passed through as it
    // is, null included.
    return ArchiveSearchResult(
        offset = offset ?: throw missingProperty("offset", "offset", reader),
        limit = limit ?: throw missingProperty("limit", "limit", reader),
        maxSnippets = maxSnippets ?: throw missingProperty("maxSnippets", "max_snippets", reader),
        textSnippetLength = textSnippetLength ?: throw missingProperty("textSnippetLength",
            "text_snippet_length", reader),
        maxResults = maxResults ?: throw missingProperty("maxResults", "max_results", reader),
        nextOffset = nextOffset,
        searchResults = searchResults ?: throw missingProperty("searchResults", "results", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArchiveSearchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offset")
    intAdapter.toJson(writer, value_.offset)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("max_snippets")
    intAdapter.toJson(writer, value_.maxSnippets)
    writer.name("text_snippet_length")
    intAdapter.toJson(writer, value_.textSnippetLength)
    writer.name("max_results")
    intAdapter.toJson(writer, value_.maxResults)
    writer.name("next_offset")
    // A null nextOffset goes through the nullable adapter. Whether the key then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.nextOffset)
    writer.name("results")
    listOfArchiveSearchResultItemAdapter.toJson(writer, value_.searchResults)
    writer.endObject()
  }

  /**
   * The builder is presized to the 41 characters of the label.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ArchiveSearchResult").append(')') }
}

/*
 * Converts ArchiveSearchResultItem to and from JSON with Moshi, mapping snake_case keys to the
 * properties. fromJson reads the object's keys in any order into nullable local slots, matching
 * each name against the shared options table, and builds the item only after the object closes.
 * All ten fields are required and non-null. An explicit JSON null fails as soon as it is read, and
 * a missing key fails after the object ends. toJson writes all ten keys in a fixed order and
 * refuses a null item.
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

internal class ArchiveSearchResultItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveSearchResultItem>() {
  /**
   * The key order here fixes the indexes 0 to 9 that selectName returns and that the when branches
   * in fromJson test. Reordering one without the other stores values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog",
      "folder_id", "publication_date", "title", "page", "page_teaser_image_url", "text_snippets",
      "image_snippet_urls", "preferred_snippet_type")

  /**
   * This one string adapter serves all seven string fields, even though it is looked up under the
   * name customer.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "page")

  /**
   * Shared by textSnippets and imageSnippetUrls.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "textSnippets")

  override fun fromJson(reader: JsonReader): ArchiveSearchResultItem {
    // Each slot stays null until its key is read, which is how fromJson later tells a missing key
    // from one that was present.
    var customer: String? = null
    var catalog: String? = null
    var folderId: String? = null
    var publicationDate: String? = null
    var title: String? = null
    var page: Int? = null
    var pageTeaserImageUrl: String? = null
    var textSnippets: List<String>? = null
    var imageSnippetUrls: List<String>? = null
    var preferredSnippetType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index, or -1 for a key
      // that is not in the table.
      when (reader.selectName(options)) {
        // A key that is present with the value null throws unexpectedNull at once, naming both the
        // property and the JSON key.
        0 -> customer = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("customer", "customer", reader)
        1 -> catalog = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("catalog", "catalog", reader)
        2 -> folderId = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("folderId", "folder_id", reader)
        3 -> publicationDate = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("publicationDate", "publication_date", reader)
        4 -> title = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("title", "title", reader)
        5 -> page = intAdapter.fromJson(reader) ?: throw unexpectedNull("page", "page", reader)
        6 -> pageTeaserImageUrl = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("pageTeaserImageUrl", "page_teaser_image_url", reader)
        7 -> textSnippets = listOfStringAdapter.fromJson(reader) ?:
            throw unexpectedNull("textSnippets", "text_snippets", reader)
        8 -> imageSnippetUrls = listOfStringAdapter.fromJson(reader) ?:
            throw unexpectedNull("imageSnippetUrls", "image_snippet_urls", reader)
        9 -> preferredSnippetType = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("preferredSnippetType", "preferred_snippet_type", reader)
        -1 -> {
          // Unknown keys are consumed, name and value both, so extra fields in the payload are
          // ignored instead of failing the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A slot that is still null here means its key never appeared, and missingProperty reports the
    // first such field in constructor order. A duplicate key simply overwrites its slot, so the
    // last value wins.
    return ArchiveSearchResultItem(
        customer = customer ?: throw missingProperty("customer", "customer", reader),
        catalog = catalog ?: throw missingProperty("catalog", "catalog", reader),
        folderId = folderId ?: throw missingProperty("folderId", "folder_id", reader),
        publicationDate = publicationDate ?: throw missingProperty("publicationDate",
            "publication_date", reader),
        title = title ?: throw missingProperty("title", "title", reader),
        page = page ?: throw missingProperty("page", "page", reader),
        pageTeaserImageUrl = pageTeaserImageUrl ?: throw missingProperty("pageTeaserImageUrl",
            "page_teaser_image_url", reader),
        textSnippets = textSnippets ?: throw missingProperty("textSnippets", "text_snippets",
            reader),
        imageSnippetUrls = imageSnippetUrls ?: throw missingProperty("imageSnippetUrls",
            "image_snippet_urls", reader),
        preferredSnippetType = preferredSnippetType ?: throw missingProperty("preferredSnippetType",
            "preferred_snippet_type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArchiveSearchResultItem?) {
    if (value_ == null) {
      // Null items are refused here. Wrapping the adapter with nullSafe lets null be handled
      // before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written unconditionally, in the same order as options.
    writer.beginObject()
    writer.name("customer")
    stringAdapter.toJson(writer, value_.customer)
    writer.name("catalog")
    stringAdapter.toJson(writer, value_.catalog)
    writer.name("folder_id")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("publication_date")
    stringAdapter.toJson(writer, value_.publicationDate)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("page_teaser_image_url")
    stringAdapter.toJson(writer, value_.pageTeaserImageUrl)
    writer.name("text_snippets")
    listOfStringAdapter.toJson(writer, value_.textSnippets)
    writer.name("image_snippet_urls")
    listOfStringAdapter.toJson(writer, value_.imageSnippetUrls)
    writer.name("preferred_snippet_type")
    stringAdapter.toJson(writer, value_.preferredSnippetType)
    writer.endObject()
  }

  /**
   * The builder is presized to the 45 characters of the label.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ArchiveSearchResultItem").append(')') }
}

/*
 * Converts a TeaserArchive to and from a JSON object whose snake_case keys map onto its ten
 * properties. Reading goes through the object key by key and matches each name against the options
 * table. Each value is decoded with a shared adapter chosen by its type, and unknown keys are
 * skipped. Required values are checked only once the whole object has been read, so a missing key
 * fails after endObject rather than partway through. Writing emits the ten keys in one fixed order
 * and passes the nested image objects to the list adapter obtained from the Moshi instance.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonExceptions

class ArchiveTeaserJson_TeaserArchiveJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArchiveTeaserJson.TeaserArchive>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for "customer"
   * through 9 for "image_alternatives", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog", "folder_id",
      "spread_version", "pages", "publication_date", "available_from", "available_to", "title",
      "image_alternatives")

  /**
   * Each sub-adapter is looked up once per instance, and the last argument is the property name
   * reported if that lookup fails. This String adapter serves customer, publication_date and
   * title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "customer")

  /**
   * One Int adapter is shared by catalog, spread_version and pages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "catalog")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, setOf(), "folderId")

  /**
   * Used only for available_from and available_to, which may be absent or JSON null and then stay
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "availableFrom")

  private val listOfTeaserArchiveImageAdapter:
      JsonAdapter<List<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage::class.java), setOf(), "imageAlternatives")

  override fun fromJson(reader: JsonReader): ArchiveTeaserJson.TeaserArchive {
    // Every slot starts as null, so a null after the loop means the key never appeared; a repeated
    // key simply overwrites the earlier value.
    var customer: String? = null
    var catalog: Int? = null
    var folderId: Long? = null
    var spreadVersion: Int? = null
    var pages: Int? = null
    var publicationDate: String? = null
    var availableFrom: String? = null
    var availableTo: String? = null
    var title: String? = null
    var imageAlternatives: List<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key that is present with a null value fails here at once through
        // unexpectedNull, which names both the Kotlin property and the JSON key.
        0 -> customer = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("customer", "customer", reader)
        1 -> catalog = intAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("catalog", "catalog", reader)
        2 -> folderId = longAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("folderId", "folder_id", reader)
        3 -> spreadVersion = intAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("spreadVersion", "spread_version", reader)
        4 -> pages = intAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("pages", "pages", reader)
        5 -> publicationDate = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("publicationDate", "publication_date", reader)
        6 -> availableFrom = nullableStringAdapter.fromJson(reader)
        7 -> availableTo = nullableStringAdapter.fromJson(reader)
        8 -> title = stringAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("title", "title", reader)
        9 -> imageAlternatives = listOfTeaserArchiveImageAdapter.fromJson(reader) ?: throw
            JsonExceptions.unexpectedNull("imageAlternatives", "image_alternatives", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required slot that is still null means its key was absent. For example, an object without
    // "title" throws missingProperty for title, while an empty image_alternatives array is
    // accepted.
    return ArchiveTeaserJson.TeaserArchive(
        customer = customer ?: throw JsonExceptions.missingProperty("customer", "customer", reader),
        catalog = catalog ?: throw JsonExceptions.missingProperty("catalog", "catalog", reader),
        folderId = folderId ?: throw JsonExceptions.missingProperty("folderId", "folder_id", reader),
        spreadVersion = spreadVersion ?: throw
            JsonExceptions.missingProperty("spreadVersion", "spread_version", reader),
        pages = pages ?: throw JsonExceptions.missingProperty("pages", "pages", reader),
        publicationDate = publicationDate ?: throw
            JsonExceptions.missingProperty("publicationDate", "publication_date", reader),
        availableFrom = availableFrom,
        availableTo = availableTo,
        title = title ?: throw JsonExceptions.missingProperty("title", "title", reader),
        imageAlternatives = imageAlternatives ?: throw
            JsonExceptions.missingProperty("imageAlternatives", "image_alternatives", reader)
    )
  }

  /**
   * A null value is rejected outright; callers that need null support must use the nullSafe
   * wrapper named in the message.
   */
  override fun toJson(writer: JsonWriter, value: ArchiveTeaserJson.TeaserArchive?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customer")
    stringAdapter.toJson(writer, value.customer)
    writer.name("catalog")
    intAdapter.toJson(writer, value.catalog)
    writer.name("folder_id")
    longAdapter.toJson(writer, value.folderId)
    writer.name("spread_version")
    intAdapter.toJson(writer, value.spreadVersion)
    writer.name("pages")
    intAdapter.toJson(writer, value.pages)
    writer.name("publication_date")
    stringAdapter.toJson(writer, value.publicationDate)
    writer.name("available_from")
    nullableStringAdapter.toJson(writer, value.availableFrom)
    writer.name("available_to")
    nullableStringAdapter.toJson(writer, value.availableTo)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("image_alternatives")
    listOfTeaserArchiveImageAdapter.toJson(writer, value.imageAlternatives)
    writer.endObject()
  }

  /**
   * The capacity of 53 is the exact length of the label: 21 characters for the prefix, 31 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserJson.TeaserArchive").append(')') }
}

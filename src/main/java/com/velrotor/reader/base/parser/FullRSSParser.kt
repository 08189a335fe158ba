/*
 * Parses an RSS stream in one pass while the object is constructed. Between an item's start and
 * end tags, element values go into a name-to-text map, which is turned into one FullRSS at the
 * item's end tag. Elements outside any item are ignored. For each text element only the first
 * non-blank value counts, and the first image-like element that qualifies sets the image.
 */
package com.velrotor.reader.base.parser

import android.util.Xml
import com.velrotor.reader.base.model.FullRSS
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/** Reads the items of an RSS 2.0 feed (with media:content / enclosure images) into [FullRSS] items. */
class FullRSSParser(input: InputStream) {

    val fullRSSItems: List<FullRSS>

    init {
        val parser = Xml.newPullParser()
        // With namespaces on, parser.name is the local name, so media:content and media:thumbnail
        // match "content" and "thumbnail".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(input, null)
        val items = mutableListOf<FullRSS>()
        // Null means the parser is outside an item. A nested item start replaces the map and drops
        // what was gathered so far.
        var fields: MutableMap<String, String>? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            val name = parser.name
            if (event == XmlPullParser.START_TAG) {
                when {
                    name == "item" -> fields = mutableMapOf()
                    fields == null -> {}
                    // nextText leaves the parser on the element's end tag. A blank value is
                    // skipped, so a later non-empty element of the same name can still fill the
                    // slot.
                    name in TEXT_ELEMENTS -> parser.nextText().trim().takeIf { it.isNotEmpty() }?.let { if (name !in fields) fields[name] = it }
                    name in IMAGE_ELEMENTS && "image" !in fields -> readImage(parser, fields)
                }
            } else if (event == XmlPullParser.END_TAG && name == "item" && fields != null) {
                items += toItem(fields)
                fields = null
            }
            event = parser.next()
        }
        fullRSSItems = items
    }

    private fun readImage(parser: XmlPullParser, fields: MutableMap<String, String>) {
        // Without a url attribute nothing is stored. If neither type nor medium is given, the
        // element is accepted. For example, "image/jpeg" passes and "video/mp4" is skipped.
        val url = parser.getAttributeValue(null, "url") ?: return
        val type = parser.getAttributeValue(null, "type") ?: parser.getAttributeValue(null, "medium")
        if (type != null && !type.startsWith("image")) return
        fields["image"] = url
        parser.getAttributeValue(null, "width")?.let { fields["width"] = it }
        parser.getAttributeValue(null, "height")?.let { fields["height"] = it }
    }

    /**
     * A missing link or category becomes "". A size that is not a plain integer becomes 0; for
     * example, width "640px" gives 0.
     */
    private fun toItem(f: Map<String, String>) = FullRSS(
        guid = f["guid"],
        title = f["title"],
        link = f["link"].orEmpty(),
        description = f["description"],
        subtitle = f["subtitle"],
        category = f["category"].orEmpty(),
        image = f["image"],
        imageSize = FullRSS.ImageSize(f["width"]?.toIntOrNull() ?: 0, f["height"]?.toIntOrNull() ?: 0),
        published = f["pubDate"]
    )

    private companion object {
        val TEXT_ELEMENTS = setOf("title", "link", "guid", "description", "subtitle", "category", "pubDate")
        val IMAGE_ELEMENTS = setOf("content", "thumbnail", "enclosure")
    }
}

// Stands in for the Velrotor content servers (kiosk, teasers, archive, search, cache files, RSS, web pages, sign-in and its OpenID endpoints, edition downloads, bookmark sync): serves the sample data in stubs/data.
package com.velrotor.stubs.content

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import kotlin.math.abs

/**
 * Answers the app's API paths from the editions in `editions.json` and the files under `site/` of [dataDir].
 * Its clock ([today]) is the newest sample edition's date unless set. The user is refused editions until [subscribed].
 * The user's synced bookmarks are kept in memory.
 */
class ContentServer(private val dataDir: File = File("stubs/data")) {

    data class Data(val titles: List<Title>)
    data class Title(val path: String, val name: String, val editions: List<Edition>)
    data class Edition(val catalog: Int, val date: String, val pages: List<String>, val articles: List<Article>)
    data class Article(val id: String, val page: Int, val headline: String, val kicker: String?, val blurb: String,
                       val category: String, val order: Int?, val audio: Long?)
    private class Entry(val title: Title, val edition: Edition) {
        val customer get() = title.path.substringBefore('/')
        val date: LocalDate get() = LocalDate.parse(edition.date)
    }
    private class Answer(val status: Int, val body: ByteArray, val type: String, val location: String? = null)

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val json = moshi.adapter(Any::class.java)
    private val entries = moshi.adapter(Data::class.java).fromJson(File(dataDir, "editions.json").readText())!!
        .titles.flatMap { t -> t.editions.map { Entry(t, it) } }.sortedByDescending { it.edition.date }
    private lateinit var server: HttpServer
    private val bookmarks = LinkedHashMap<String, Map<String, Any?>>()
    /** OpenID grants (the authorization request's parameters) by authorization code and by refresh token. */
    private val openIdCodes = java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>()
    private val openIdRefreshTokens = java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>()

    var today: LocalDate = entries.first().date
    @Volatile
    var subscribed = false

    /** Push registrations: the titles (comma-separated) each device token asked for. */
    val pushRegistrations = java.util.concurrent.ConcurrentHashMap<String, String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    fun start(port: Int = 0): ContentServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> try { respond(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** The pairs of a query string or a form body, decoded. */
    private fun form(encoded: String) = encoded.split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun respond(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery.orEmpty())
        val body = exchange.requestBody.readBytes().decodeToString()
        val answer = runCatching { route(exchange.requestURI.path.trim('/').split('/'), query, body) }
            .getOrElse { Answer(400, (it.message ?: "bad request").toByteArray(), "text/plain") }
        exchange.responseHeaders.add("Content-Type", answer.type)
        answer.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(answer.status, answer.body.size.toLong().takeIf { it > 0 } ?: -1)
        exchange.responseBody.write(answer.body)
    }

    private fun route(p: List<String>, q: Map<String, String>, body: String): Answer = when {
        p.take(2) == listOf("kiosk", "provisionals") -> {
            val date = q["date"]?.takeIf { it.isNotEmpty() }
            val found = byTitles(q["titles"]).filter { date == null || it.edition.date <= date }
            provisionals(found.take(q["limit"]?.toInt() ?: 20), date)
        }
        p.size == 4 && p[0] == "kiosk" && p[1] == "provisional" -> edition(p[2], p[3])?.let { provisionals(listOf(it), it.edition.date) } ?: notFound()
        p.size == 4 && p[0] == "kiosk" && p[1] == "teasers" -> edition(p[2], p[3])?.let { e -> ok(e.edition.articles.map { teaser(e, it) }) } ?: notFound()
        p.size == 4 && p[0] == "kiosk" && p[1] == "narrated" -> edition(p[2], p[3])?.let { e -> ok(narrated(e)) } ?: notFound()
        p == listOf("kiosk", "dates") -> byTitles(q["titles"]).let { found ->
            ok(mapOf("aggregates" to mapOf("min_date" to found.lastOrNull()?.edition?.date, "max_date" to found.firstOrNull()?.edition?.date, "count" to found.size)))
        }
        p == listOf("archive", "teaser") -> archiveTeaser(byTitles(q["titles"]), q["years"].orEmpty(), q["deviation_days"]?.toLong() ?: 0)
        p == listOf("archive", "search") -> search(byTitles(q["titles"]), q["query"].orEmpty().trim(), q["offset"]?.toInt() ?: 0, q["limit"]?.toInt() ?: 10)
        p == listOf("auth", "authenticate") -> when {
            edition(q["customer"].orEmpty(), q["catalog"].orEmpty()) == null -> notFound()
            subscribed -> ok(mapOf("entitled" to true, "customer" to q["customer"], "catalog" to q["catalog"]?.toInt()))
            else -> ok(mapOf("entitled" to false, "message" to "No subscription for this edition"), 403)
        }
        p == listOf("auth", "validate") ->
            if (subscribed) ok(mapOf("entitled" to true, "source" to q["source"])) else ok(mapOf("entitled" to false, "message" to "No subscription for ${q["source"]}"), 403)
        p[0] == "download" && p.size >= 4 -> download(edition(p[1], p[2]), p.drop(3).joinToString("/"))
        p == listOf("bookmarks", "sync") -> syncBookmarks(body, q["since"].orEmpty())
        p[0] == "images" -> Answer(200, PNG, "image/png")
        p[0] == "audio" -> Answer(200, File(dataDir, "site/audio/silence.wav").readBytes(), "audio/wav")
        // Unlike the YouTube Data API, this answer needs no API key, ignores pageToken and never
        // gives a nextPageToken. Only the first maxResults items come back.
        p == listOf("youtube", "v3", "playlistItems") -> (json.fromJson(File(dataDir, "youtube/playlistItems.json").readText().replace("{BASE_URL}", baseUrl)) as List<*>)
            .filter { ((it as Map<*, *>)["snippet"] as Map<*, *>)["playlistId"] == q["playlistId"] }.let { items -> if (items.isEmpty()) notFound()
                else ok(mapOf("kind" to "youtube#playlistItemListResponse", "pageInfo" to mapOf("totalResults" to items.size), "items" to items.take(q["maxResults"]?.toInt() ?: 5))) }
        p == listOf("kiosk", "related") -> provisionals(byTitles(q["titles"]).filter { e -> e.title.path !in q["payloads"].orEmpty().split(',') &&
            (q["dates"].isNullOrEmpty() || e.edition.date in q["dates"]!!.split(',')) }.take(q["limit"]?.toInt() ?: 14), null)
        // The answer always reports page 1 and ignores any page parameter, whereas Dailymotion's
        // API pages through results with it.
        p == listOf("dailymotion", "videos") -> dailymotionVideos(q)
        p == listOf("share", "token") -> entries.firstOrNull { e -> e.customer == q["customer"] && e.edition.articles.any { it.id == q["article"] } }
                ?.let { Answer(200, UUID.nameUUIDFromBytes("${it.customer}/${q["article"]}".toByteArray()).toString().toByteArray(), "text/plain") }
            ?: notFound()
        p == listOf("openid", "authorize") -> openIdAuthorize(q)
        p == listOf("openid", "token") -> openIdToken(form(body))
        p == listOf("push", "register") -> form(body)
            .let { form -> pushRegistrations[form["token"] ?: return notFound()] = form["titles"].orEmpty(); ok(mapOf("registered" to true)) }
        else -> file(p.joinToString("/"))
    }

    private fun byTitles(titles: String?): List<Entry> {
        val wanted = titles.orEmpty().split(',').map { it.trim() }.toSet()
        return entries.filter { it.title.path in wanted }
    }

    private fun edition(customer: String, catalog: String) =
        entries.firstOrNull { it.customer == customer && it.edition.catalog.toString() == catalog }

    private fun image(e: Entry, name: String) = "${baseUrl}images/${e.customer}/${e.edition.catalog}/$name.png"

    private fun provisionals(found: List<Entry>, date: String?) = ok(mapOf(
        "generated" to Instant.now().toString(), "date" to (date ?: today.toString()), "date_offset" to 0,
        "date_direction" to "before", "count" to found.size, "provisionals" to found.map { item(it) }
    ))

    private fun item(e: Entry) = mapOf(
        "customer" to e.customer, "catalog" to e.edition.catalog, "folder_id" to e.edition.catalog * 10L, "spread_version" to 1,
        "pages" to e.edition.pages.size, "publication_date" to e.edition.date, "available_from" to null, "available_to" to null,
        "title" to "${e.title.name} ${e.edition.date}", "priority" to 0, "from_titles" to true, "payload" to e.title.path,
        "section_front_pages" to e.edition.articles.groupBy { it.category }.values.map { a -> a.minOf { it.page } }.distinct().sorted().map { n ->
            mapOf("page_number" to n, "images" to listOf(mapOf("url" to image(e, "page$n"), "width" to 200, "height" to 280))) },
        "image_alternatives" to listOf(
            mapOf("url" to image(e, "cover_small"), "width" to 200, "height" to 280),
            mapOf("url" to image(e, "cover"), "width" to 600, "height" to 840)
        )
    )

    private fun teaser(e: Entry, a: Article) = mapOf(
        "customer" to e.customer, "catalog" to e.edition.catalog, "article_id" to a.id, "page" to a.page,
        "date" to e.edition.date, "published" to "${e.edition.date}T06:00:00Z", "headline" to a.headline, "kicker" to a.kicker,
        "blurb" to a.blurb, "category" to a.category, "image_url" to image(e, a.id), "image_width" to 400,
        "image_height" to 300, "order_number" to a.order
    )

    private fun narrated(e: Entry) = e.edition.articles.filter { it.audio != null }.mapIndexed { i, a ->
        val id = "narrated-${e.edition.catalog}-${a.id}"
        mapOf("id" to id, "url" to "${baseUrl}audio/${e.customer}/${e.edition.catalog}/${a.id}.mp3", "media_id" to id,
            "narrated_article_id" to i + 1, "article_id" to a.id, "title" to a.headline, "duration" to a.audio)
    }

    /** Per requested years-ago value, the edition nearest to that day within ± [deviation] days, else null. */
    private fun archiveTeaser(found: List<Entry>, years: String, deviation: Long): Answer {
        val wanted = years.split(',').mapNotNull { it.trim().toLongOrNull() }
        val items = wanted.map { n ->
            val day = today.minusYears(n)
            found.map { it to abs(ChronoUnit.DAYS.between(day, it.date)) }.filter { it.second <= deviation }
                .minByOrNull { it.second }?.first?.let { e -> item(e).filterKeys { it in ARCHIVE_KEYS } }
        }
        return ok(mapOf("years" to wanted.map { today.minusYears(it).year.toString() }, "items" to items))
    }

    /** Pages whose text holds every word of the query, newest edition first; a blank query finds nothing. */
    private fun search(found: List<Entry>, query: String, offset: Int, limit: Int): Answer {
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val hits = if (words.isEmpty()) emptyList() else found.flatMap { e ->
            e.edition.pages.withIndex().filter { (_, text) -> words.all { it in text.lowercase() } }.map { (i, text) ->
                val at = text.lowercase().indexOf(words[0])
                mapOf("customer" to e.customer, "catalog" to e.edition.catalog.toString(), "folder_id" to (e.edition.catalog * 10L).toString(),
                    "publication_date" to e.edition.date, "title" to "${e.title.name} ${e.edition.date}", "page" to i + 1,
                    "page_teaser_image_url" to image(e, "page${i + 1}"), "image_snippet_urls" to emptyList<String>(),
                    "text_snippets" to listOf(text.substring(maxOf(0, at - 40), minOf(text.length, at + 80))), "preferred_snippet_type" to "text")
            }
        }
        val page = hits.drop(offset).take(limit)
        return ok(mapOf("offset" to offset, "limit" to limit, "max_snippets" to 1, "text_snippet_length" to 120,
            "max_results" to hits.size, "next_offset" to (offset + limit).takeIf { it < hits.size }, "results" to page))
    }

    /** Dailymotion's `videos`: the [q] owners' videos (newest first for sort=recent), cut to the limit, with the asked fields. */
    private fun dailymotionVideos(q: Map<String, String>): Answer {
        @Suppress("UNCHECKED_CAST")
        val all = json.fromJson(File(dataDir, "dailymotion/videos.json").readText().replace("{BASE_URL}", baseUrl)) as List<Map<String, Any?>>
        val owners = q["owners"]?.split(',')
        val found = all.filter { owners == null || it["owner"] in owners }
            .let { v -> if (q["sort"] == "recent") v.sortedByDescending { it["created_time"] as Double } else v }
        val limit = q["limit"]?.toInt() ?: 10
        val fields = q["fields"]?.split(',')
        return ok(mapOf("page" to 1, "limit" to limit, "has_more" to (found.size > limit),
            "list" to found.take(limit).map { v -> fields?.let { f -> v.filterKeys { it in f } } ?: v }))
    }

    /** An edition's files (catalog.xml, pageN.png, images/ARTICLE.png), only for a subscribed user. */
    private fun download(e: Entry?, file: String): Answer {
        val known = e != null && (file == "catalog.xml" || file in e.edition.pages.indices.map { "page${it + 1}.png" }
            || file in e.edition.articles.map { "images/${it.id}.png" })
        return when {
            !known -> notFound()
            !subscribed -> Answer(403, "No subscription for this edition".toByteArray(), "text/plain")
            file == "catalog.xml" -> Answer(200, catalogXml(e!!).toByteArray(), "application/xml; charset=utf-8")
            else -> Answer(200, PNG, "image/png")
        }
    }

    /** The catalog: one section per article category (its pages), the articles with their image. */
    private fun catalogXml(e: Entry): String {
        fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
        val sections = e.edition.articles.groupBy { it.category }.entries.sortedBy { (_, a) -> a.minOf { it.page } }
        val number = sections.withIndex().associate { (i, s) -> s.key to i + 1 }
        val base = "${baseUrl}download/${e.customer}/${e.edition.catalog}"
        return buildString {
            append("<catalog customer=\"${e.customer}\" id=\"${e.edition.catalog}\" folder=\"${e.edition.catalog * 10L}\" ")
            append("title=\"${esc(e.title.name)} ${e.edition.date}\" published=\"${e.edition.date}\" version=\"1\" pages=\"${e.edition.pages.size}\">")
            append("<template name=\"article\" version=\"1\" url=\"${baseUrl}templates/${e.customer}/article.html\"/>")
            sections.forEach { (name, a) ->
                append("<section name=\"${esc(name)}\" number=\"${number[name]}\" from=\"${a.minOf { it.page }}\" to=\"${a.maxOf { it.page }}\"/>")
            }
            e.edition.articles.forEach { a ->
                append("<article id=\"${a.id}\" page=\"${a.page}\" section=\"${number[a.category]}\" category=\"${esc(a.category)}\" ")
                append("kicker=\"${esc(a.kicker)}\" headline=\"${esc(a.headline)}\" blurb=\"${esc(a.blurb)}\">")
                append("<image url=\"$base/images/${a.id}.png\" width=\"400\" height=\"300\"/><content>${esc(a.blurb)}</content>")
                narrated(e).filter { it["article_id"] == a.id }.forEach { n ->
                    append("<audio id=\"${n["id"]}\" url=\"${n["url"]}\" media_id=\"${n["media_id"]}\" narrated_id=\"${n["narrated_article_id"]}\" duration=\"${n["duration"]}\"/>")
                }
                append("</article>")
            }
            append("</catalog>")
        }
    }

    /** OpenID authorization (code flow, PKCE): redirects to the client's redirect URI with a fresh code and the request's state. */
    private fun openIdAuthorize(q: Map<String, String>): Answer {
        // A code is issued at once, with no sign-in step, where an OpenID provider's authorization
        // endpoint authenticates the user first. The client and redirect URI are not checked
        // against any registered ones.
        val redirect = q["redirect_uri"]
        if (q["response_type"] != "code" || q["client_id"].isNullOrEmpty() || redirect.isNullOrEmpty() || q["code_challenge"].isNullOrEmpty())
            return ok(mapOf("error" to "invalid_request"), 400)
        val code = UUID.randomUUID().toString().also { openIdCodes[it] = q }
        return Answer(302, ByteArray(0), "text/plain", "$redirect?code=$code&state=${URLEncoder.encode(q["state"].orEmpty(), "UTF-8")}")
    }

    /** OpenID tokens for an authorization code (once, with its client, redirect URI and PKCE verifier) or a refresh token; else invalid_grant. */
    private fun openIdToken(f: Map<String, String>): Answer {
        // The verifier is checked only with S256, whatever code_challenge_method the authorization
        // request named. PKCE treats a missing method as plain, which this check refuses.
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(f["code_verifier"].orEmpty().toByteArray()))
        val grant = when (f["grant_type"]) {
            "authorization_code" -> openIdCodes.remove(f["code"].orEmpty())
                ?.takeIf { it["client_id"] == f["client_id"] && it["redirect_uri"] == f["redirect_uri"] && it["code_challenge"] == challenge }
            "refresh_token" -> openIdRefreshTokens.remove(f["refresh_token"].orEmpty())
            else -> null
        } ?: return ok(mapOf("error" to "invalid_grant", "error_description" to "Unknown authorization code or refresh token"), 400)
        val now = Instant.now().epochSecond
        // an unsigned ID token; AppAuth takes only an https issuer
        val claims = mapOf("iss" to baseUrl.replaceFirst("http:", "https:") + "openid", "sub" to "reader", "aud" to grant["client_id"],
            "iat" to now, "exp" to now + 3600, "nonce" to grant["nonce"]).filterValues { it != null }
        val idToken = listOf(mapOf("alg" to "none"), claims).joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(json.toJson(it).toByteArray()) }
        return ok(mapOf("access_token" to UUID.randomUUID().toString(), "token_type" to "Bearer", "expires_in" to 3600, "id_token" to idToken,
            "refresh_token" to UUID.randomUUID().toString().also { openIdRefreshTokens[it] = grant }))
    }

    /** Stores the sent bookmarks (a deleted one as DELETE) and answers with every bookmark changed after [since]. */
    @Synchronized
    private fun syncBookmarks(body: String, since: String): Answer {
        val now = Instant.now()
        @Suppress("UNCHECKED_CAST")
        val sent = if (body.isBlank()) emptyList() else json.fromJson(body) as List<Map<String, Any?>>
        sent.forEach { b ->
            val status = if (b["status"] == "DELETE") "DELETE" else "SYNCED"
            bookmarks[listOf("customer", "catalog", "page", "refid").joinToString("/") { b[it].toString() }] = b + mapOf("status" to status, "changed" to now.toString())
        }
        val from = if (since.isEmpty()) Instant.EPOCH else Instant.parse(since)
        return ok(mapOf("synctime" to now.toString(), "bookmarks" to bookmarks.values.filter { Instant.parse(it["changed"] as String) > from }))
    }

    private fun file(path: String): Answer {
        val root = File(dataDir, "site").canonicalFile
        val file = File(root, path).canonicalFile
        if (!file.path.startsWith(root.path) || !file.isFile) return notFound()
        val type = mapOf("xml" to "application/rss+xml", "json" to "application/json", "html" to "text/html")[file.extension] ?: "text/plain"
        return Answer(200, file.readText().replace("{BASE_URL}", baseUrl).toByteArray(), "$type; charset=utf-8")
    }

    private fun ok(body: Any, status: Int = 200) = Answer(status, json.serializeNulls().toJson(body).toByteArray(), "application/json; charset=utf-8")

    private fun notFound() = Answer(404, "not found".toByteArray(), "text/plain")

    companion object {
        private val ARCHIVE_KEYS = setOf("customer", "catalog", "folder_id", "spread_version", "pages", "publication_date",
            "available_from", "available_to", "title", "image_alternatives")
        private val PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")

        /** `ContentServer [port] [data folder]`: serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrNull(1) ?: "stubs/data")).start(args.getOrNull(0)?.toInt() ?: 8080)
            println("Content stand-in serving at ${server.baseUrl}")
        }
    }
}

/*
 * Stand-in for the app's backend, written for this project (not the real service): the documents
 * the app shows, as app.dralevel.DocumentRepository and PaymentApi.getAgreement fetch them: an
 * HTML page (the body must start with '<') built from the seed's documents. /api/agreement is the
 * consent, /api/agreement?policy=1 the rental agreement, /api/policy?lang=<code> the privacy
 * policy in that language; a language the seed lacks is a 404, on which the app falls back to
 * another. Each page carries an ETag (a hash of the page); a request whose If-None-Match names it
 * gets 304, as the repository's saved copy expects. The static pages /static/html/[<lang>/]<name>.html
 * are the seed's documents of that name (the rules, payment options, ...; a language the seed lacks
 * is a 404), and contacts-<slug>.html is built from the centre with that slug (or the centre of the
 * room with that slug): its name, address and metro stations.
 */
package stubs.server

import java.security.MessageDigest

private fun escape(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

private fun documentReply(call: Call, state: State, kind: String, language: String?): Reply {
    val versions = state.seed.documents[kind] ?: throw ApiError(301, "no such document", 404)
    val doc = (if (language != null) versions[language] else versions.values.firstOrNull())
        ?: throw ApiError(301, "no such document in $language", 404)
    val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${escape(doc.title)}</title></head><body>" +
        "<h1>${escape(doc.title)}</h1>" + doc.paragraphs.joinToString("") { "<p>${escape(it)}</p>" } + "</body></html>"
    val etag = "\"" + MessageDigest.getInstance("SHA-256").digest(page.toByteArray()).take(8).joinToString("") { "%02x".format(it) } + "\""
    if (call.header("If-None-Match") == etag) return Reply(304, "text/html; charset=utf-8", ByteArray(0), headers = mapOf("ETag" to etag))
    return Reply(200, "text/html; charset=utf-8", page.toByteArray(), headers = mapOf("ETag" to etag))
}

/**
 * The contacts page of the centre whose slug is [slug] (its "/" written as "-"), or of the centre of
 * the room with that slug (the route the app's contacts sync takes for a booking's room).
 */
private fun contactsReply(call: Call, state: State, slug: String): Reply {
    val place = state.seed.places.firstOrNull { it.slug.replace('/', '-') == slug }
        ?: state.seed.rooms.firstOrNull { it.slug.replace('/', '-') == slug }?.let { room -> state.seed.places.firstOrNull { it.id == room.place } }
        ?: throw ApiError(301, "no such centre", 404)
    val lines = listOfNotNull(place.address, place.addressDetails) +
        place.metro.map { listOfNotNull(it.name, it.walk).joinToString(", ") } + "Open ${place.open}–${place.close}"
    val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${escape(place.name)}</title></head><body>" +
        "<h1>${escape(place.name)}</h1>" + lines.joinToString("") { "<p>${escape(it)}</p>" } + "</body></html>"
    return Reply(200, "text/html; charset=utf-8", page.toByteArray())
}

fun documentRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/agreement") { call ->
        documentReply(call, state, if (call.query["policy"] == "1") "framework" else "consent", null)
    },
    Route("GET", "/api/policy") { call -> documentReply(call, state, "policy", call.param("lang")) },
    Route("GET", "/static/html/", prefix = true) { call ->
        val parts = call.path.removePrefix("/static/html/").split('/')
        val name = parts.last().takeIf { it.endsWith(".html") }?.removeSuffix(".html") ?: throw ApiError(301, "no such page", 404)
        val language = if (parts.size == 2) parts[0] else null
        if (parts.size > 2) throw ApiError(301, "no such page", 404)
        if (name.startsWith("contacts-")) contactsReply(call, state, name.removePrefix("contacts-"))
        else documentReply(call, state, name, language)
    },
)

/*
 * Downloads a route's contacts page from a fixed list of candidate URLs, checks and prepares the
 * HTML, and keeps the result in RouteCache. loadSnapshot reads the saved copy under the mutex
 * together with the current generation and the key's revision. fetchAndCache then fetches outside
 * the lock and, back under it, merges the extension time and saves only if the generation has not
 * changed since that snapshot. reset bumps the generation and clears the cache. fetchContacts
 * walks the candidates through fetchFrom, which sends a conditional request when a matching saved
 * copy has validators.
 */
package app.dralevel

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.container.CurrentTimeMillis
import app.document.Document
import app.document.DocumentError
import app.document.DocumentPreparer
import app.document.ErrorKind
import app.document.LoadResult
import app.document.Prepared
import app.navigation.ContactLinks
import app.persistence.RouteCache
import app.persistence.RouteCache.Companion.readEntry
import common.AuthToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads the contacts pages of routes and keeps saved copies of them,
 * renewing a saved copy with a conditional request when it has validators.
 */
class ContactsLoader @JvmOverloads constructor(
        private val api: DataFetcher,
        internal val cache: RouteCache,
        private val fetchStep: suspend (String) -> Unit,
        private val currentTimeMillis: CurrentTimeMillis = CurrentTimeMillis,
        private val io: CoroutineDispatcher = Dispatchers.IO
) {
        /** Bumped by [reset]: a save that started before it must not write afterwards. */
        internal var generation = 0L

        /**
         * Holds one ItemGroup per key, created on first use by getEntry; reset clears the cache
         * but leaves this map as it is.
         */
        private val entries = ConcurrentHashMap<Key, ItemGroup>()

        /**
         * Guards generation and every read-then-save of the cache in fetchAndCache and
         * loadSnapshot, and the clear in reset, so these never interleave.
         */
        internal val mutex = Mutex()

        /** The dispatcher DraleVelLoader runs the cache reads and downloads below on. */
        val dispatcher: CoroutineDispatcher get() = io

        /**
         * The saved contacts page of the route [url] points to, prepared for display, or `null`
         * when the URL names no route or nothing is saved for it in [language].
         */
        suspend fun loadCachedPhoto(url: String, language: AuthToken): LoadResult? {
                val normalized = parseUrl(url) ?: return null
                val key = Key(normalized.canonical, language)
                val copy = loadSnapshot(key, null).copy ?: return null
                return prepare(copy, key).content
        }

        /**
         * Fetches the contacts page of the route [url] points to, stores it as [fetchAndCache]
         * does and returns it prepared for display. A URL that names no route is REFUSED 404,
         * as when every candidate page is missing.
         */
        suspend fun downloadPhoto(url: String, language: AuthToken): LoadResult {
                val normalized = parseUrl(url) ?: throw DocumentError(ErrorKind.REFUSED, 404)
                val key = Key(normalized.canonical, language)
                val copy = fetchAndCache(key, normalized, getEntry(key), loadSnapshot(key, null), null)
                return prepare(copy, key).content
        }

        /**
         * The contacts pages the saved copy of [path] links to, after moving that copy's
         * protection forward to [protectedUntil] as [loadSnapshot] does; none when [path] names no
         * route or nothing is saved.
         */
        suspend fun loadCachedStations(path: String, language: AuthToken, protectedUntil: Long): List<String> {
                val normalized = parseUrl(path) ?: return emptyList()
                val key = Key(normalized.canonical, language)
                val copy = loadSnapshot(key, protectedUntil).copy ?: return emptyList()
                return prepare(copy, key).content.links.keys.toList()
        }

        /**
         * Fetches and stores the page of [path] protected until at least [protectedUntil] and
         * returns the contacts pages it links to.
         */
        suspend fun fetchNextStations(path: String, language: AuthToken, protectedUntil: Long): List<String> {
                val normalized = parseUrl(path) ?: return emptyList()
                val key = Key(normalized.canonical, language)
                val copy = fetchAndCache(key, normalized, getEntry(key), loadSnapshot(key, protectedUntil), protectedUntil)
                return prepare(copy, key).content.links.keys.toList()
        }

        /**
         * Stores each saved page's protected-until time, under the lock like every other rewrite
         * of the cache; pages missing from the map drop to 0.
         */
        suspend fun saveStationTimes(protectedUntilByPath: Map<String, Long>) =
                mutex.withLock { cache.updateProtectedUntil(protectedUntilByPath) }

        /** The route a contacts URL points to, or `null` when it points to none. */
        fun parseUrl(url: String): NormalizedPath? {
                // Returns null when ContactLinks finds no contacts path in the URL.
                val path = ContactLinks.toContactsPath(url) ?: return null
                // Takes the text after the first "/contacts/" and keeps all of it when the marker
                // is missing; for a path ending "/contacts/a/b" the slug is "a/b" and the third
                // value is "a-b".
                val slug = path.substringAfter("/contacts/")
                return NormalizedPath(path, slug, slug.replace('/', '-'))
        }

        /** Runs [fetchStep] for every URL; a failing one does not stop the rest. */
        suspend fun prefetchAll(urls: List<String>) {
                // Runs the URLs one after another, in list order.
                for (url in urls) {
                        // Catches only IOException; any other exception ends the loop and
                        // propagates to the caller.
                        try {
                                fetchStep(url)
                        } catch (e: IOException) {
                        }
                }
        }

        /**
         * Fetches the route and stores the result, unless a [reset] happened
         * since [snapshot] was taken.
         */
        suspend fun fetchAndCache(
                key: Key,
                normalized: NormalizedPath,
                entry: ItemGroup,
                snapshot: CopySnapshot,
                extendTo: Long?
        ): DraleVelCopy {
                // Does the network work before taking the lock, so reset and loadSnapshot are not
                // held up while a fetch is in flight.
                val fetched = fetchContacts(normalized, key, snapshot.copy)
                mutex.withLock {
                        // Reads the saved copy again under the lock, so an extension time written
                        // after the snapshot was taken is not lost.
                        val stored = readCopy(key)
                        val copy =
                                fetched.copy(protectedUntil = maxOf(stored?.protectedUntil ?: 0L, extendTo ?: 0L))
                        // A reset since the snapshot changes generation, so the save is skipped
                        // while the copy is still returned.
                        if (snapshot.generation == generation) {
                                val saved =
                                        try {
                                                cache.writeEntry(key.path, key.language, copy)
                                                true
                                        } catch (e: IOException) {
                                                // A failed save is ignored apart from leaving the
                                                // revision unchanged.
                                                false
                                        }
                                // The revision counts successful saves for this key and is
                                // recorded by loadSnapshot.
                                if (saved) entry.revision += 1L
                        }
                        // Returned whether or not it was saved.
                        return copy
                }
        }

        /**
         * Rebuilds the prepared page from the copy's body under the key's path and language;
         * callers use it to refresh links.
         */
        internal fun prepare(copy: DraleVelCopy, key: Key): Prepared =
                DocumentPreparer.prepare(copy.body, key.path, key.language)

        /** A validator is only reused when it is 1 to 4096 printable ASCII characters long. */
        fun validHeader(value: String?): String? {
                // Null, empty and values longer than 4096 characters all return null.
                if (value != null && value.length in 1..4096) {
                        for (char in value) {
                                // Rejects control characters below space, DEL and all non-ASCII;
                                // "abc\n" gives null.
                                if (char < ' ' || char >= '\u007f') return null
                        }
                        return value
                }
                return null
        }

        suspend fun reset() {
                // The clear runs on the io dispatcher, with the lock held.
                withContext(io) {
                        mutex.withLock {
                                // Bumping under the same lock used for saves makes any
                                // fetchAndCache holding an older snapshot skip its save.
                                generation++
                                cache.clear()
                        }
                }
        }

        /**
         * Fetches [path], conditionally when [existing] is a copy of the same path
         * and language. A `304` renews the existing copy.
         */
        suspend fun fetchFrom(path: String, language: AuthToken, key: Key, existing: DraleVelCopy?): DraleVelCopy {
                // Reuses the existing copy only when both its path and its body language match;
                // otherwise the request is unconditional.
                val previous =
                        if (existing == null || existing.sourcePath != path || existing.body.language != language) null
                        else existing
                // Invalid saved validators are dropped, so they are not sent.
                val etag = validHeader(previous?.etag)
                val lastModified = validHeader(previous?.lastModified)
                val response =
                        try {
                                api.client.send(
                                        // The client sends locale as If-None-Match and tag as
                                        // If-Modified-Since, and fetches site pages only as HTML.
                                        ApiRequest(
                                                path = path,
                                                maxSize = 1048576,
                                                accept = "text/html",
                                                locale = etag,
                                                tag = lastModified
                                        )
                                )
                        } catch (e: IOException) {
                                // Transport failure becomes OFFLINE with no code; since that is
                                // not 404, fetchContacts stops instead of trying the next
                                // candidate.
                                throw DocumentError(ErrorKind.OFFLINE, null)
                        }
                val code = response.statusCode
                // A 304 counts only when a previous copy exists and a validator was sent;
                // otherwise it reaches the range check below and throws SERVICE with code 304.
                if (code == 304 && previous != null && (etag != null || lastModified != null)) {
                        // Keeps the previous body and extension time, stamps a new save time,
                        // prefers valid validators from the response over the ones sent, and
                        // recomputes links.
                        return previous.copy(
                                savedAt = currentTimeMillis(),
                                etag = validHeader(response.etag) ?: etag,
                                lastModified = validHeader(response.lastModified) ?: lastModified,
                                imagePaths = prepare(previous, key).images
                        )
                }
                if (code !in 200..299) {
                        // A 4xx gives REFUSED with its code and anything else SERVICE; 404 becomes
                        // REFUSED 404, which fetchContacts treats as "try next", while 503 becomes
                        // SERVICE 503.
                        throw DocumentError(if (code in 400..499) ErrorKind.REFUSED else ErrorKind.SERVICE, code)
                }
                val html = response.body
                // The body must start with '<' after trimming, otherwise it is rejected without a
                // code.
                if (html.isBlank() || !html.trim().startsWith('<')) {
                        throw DocumentError(ErrorKind.SERVICE, null)
                }
                val document = Document(html, language)
                val links = DocumentPreparer.prepare(document, key.path, key.language).images
                // A page with no links is rejected without a code, so no further candidate is
                // tried.
                if (links.isEmpty()) {
                        throw DocumentError(ErrorKind.SERVICE, null)
                }
                // A fresh copy starts with extension time 0; fetchAndCache raises it from the
                // stored copy or from extendTo.
                return DraleVelCopy(
                        document,
                        currentTimeMillis(),
                        0L,
                        path,
                        validHeader(response.etag),
                        validHeader(response.lastModified),
                        links
                )
        }

        /**
         * computeIfAbsent on the concurrent map gives all callers the same ItemGroup for equal
         * keys.
         */
        fun getEntry(key: Key): ItemGroup = entries.computeIfAbsent(key) { ItemGroup() }

        /**
         * Tries the static page in the key's language, the Russian static pages,
         * and then the site page; only a `404` moves on to the next candidate.
         */
        suspend fun fetchContacts(normalized: NormalizedPath, key: Key, existing: DraleVelCopy?): DraleVelCopy {
                val language = key.language
                val candidates =
                        buildList {
                                // Order for a non-Russian language with fileSlug "a-b": its own
                                // static page, the ru static page, the unprefixed static page,
                                // then the site page at ".../contacts/a/b".
                                add(Pair("/static/html/${language.code}/contacts-${normalized.fileSlug}.html", language))
                                // For Russian the ru static page would repeat the first candidate,
                                // so it is left out.
                                if (language != AuthToken.RUSSIAN) {
                                        add(Pair("/static/html/ru/contacts-${normalized.fileSlug}.html", AuthToken.RUSSIAN))
                                }
                                // The unprefixed static page is fetched as Russian.
                                add(Pair("/static/html/contacts-${normalized.fileSlug}.html", AuthToken.RUSSIAN))
                                add(Pair("/${language.code}/contacts/${normalized.slug}", language))
                        }
                var lastError: DocumentError? = null
                for ((path, pathLanguage) in candidates) {
                        try {
                                // The same existing copy goes to every candidate; fetchFrom makes
                                // the request conditional only for the candidate whose path
                                // matches it.
                                return fetchFrom(path, pathLanguage, key, existing)
                        } catch (error: DocumentError) {
                                // Any error other than 404, including OFFLINE with a null code,
                                // ends the search.
                                if (error.code != 404) throw error
                                lastError = error
                        }
                }
                // When every candidate returns 404, the last 404 error is rethrown.
                throw lastError ?: DocumentError(ErrorKind.REFUSED, 404)
        }

        /** The saved copy for [key], or `null` when there is none or it cannot be read. */
        fun readCopy(key: Key): DraleVelCopy? {
                try {
                        // A read that throws IOException is treated as no copy.
                        val entry = readEntry(cache.fileFor(key.path, key.language), key.language)
                        // A stored entry whose path differs from the key's path is ignored.
                        if (entry != null && entry.path == key.path) return entry.copy
                } catch (e: IOException) {
                }
                return null
        }

        /**
         * Reads the saved copy under the lock, first moving its extension time
         * forward to [extendTo] when that is later.
         */
        suspend fun loadSnapshot(key: Key, extendTo: Long?): CopySnapshot {
                mutex.withLock {
                        var copy = readCopy(key)
                        // Only moves the time forward: stored 100 with extendTo 250 is rewritten
                        // as 250, while extendTo 50 leaves it unchanged and nothing is saved.
                        if (copy != null && extendTo != null && copy.protectedUntil < extendTo) {
                                // Links are recomputed with the extension.
                                copy = copy.copy(protectedUntil = extendTo, imagePaths = prepare(copy, key).images)
                                try {
                                        // A failed save is ignored; the snapshot still carries the
                                        // extended copy.
                                        cache.writeEntry(key.path, key.language, copy)
                                } catch (e: IOException) {
                                }
                        }
                        // The generation and revision recorded here are what fetchAndCache later
                        // compares before saving.
                        return CopySnapshot(copy, generation, getEntry(key).revision)
                }
        }
}

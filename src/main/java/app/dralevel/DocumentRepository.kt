/*
 * Fetches HTML documents by type and language from the server and keeps a local cached copy of
 * each. A caller first takes a snapshot with readCached: the cached copy plus the current
 * generation and that key's revision. It then passes the snapshot to storeDocument. storeDocument
 * resolves a route in fetchDocumentByType, and requestDocument runs the caller's fetch hook before
 * fetchDocument sends a conditional request. writeMutex serializes cache reads and writes, and the
 * result is stored only if the generation still matches the snapshot's.
 */
package app.dralevel

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.container.CurrentTimeMillisFunction
import app.container.ElapsedRealtimeClockRef
import app.document.Document
import app.document.DocumentError
import app.document.ErrorKind
import common.AuthToken
import common.DocumentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import limits.RateLimiter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class DocumentRepository(
    private val api: DataFetcher,
    private val storage: RateLimiter
) {
    private val timeSource: CurrentTimeMillisFunction = CurrentTimeMillisFunction
    private val clock: ElapsedRealtimeClockRef = ElapsedRealtimeClockRef
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
    private val delayer: suspend (Long) -> Unit = { delay(it) }
    /**
     * Holds one ShadowConfig per key, created lazily by mutexFor; its revision counts successful
     * cache writes for that key.
     */
    private val locks: ConcurrentHashMap<DocumentKey, ShadowConfig> = ConcurrentHashMap()
    private val writeMutex: Mutex = Mutex()
    private val readMutex: Mutex = Mutex()
    /**
     * storeDocument compares this with the snapshot's generation and skips the cache write when
     * they differ.
     */
    private var generation: Long = 0
    private var lastRequestAt: Long? = null

    private suspend fun awaitCooldown() {
        // With no recorded request there is nothing to wait for.
        val last = lastRequestAt ?: return
        // Example: a request 2000 ms ago gives a wait of 3000 ms, while one 6000 ms ago gives a
        // negative wait and no delay.
        val elapsed = clock() - last
        // Wait out the rest of the five-second cooldown since the last request.
        val wait = 5000L - elapsed
        if (wait > 0) delayer(wait)
    }

    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so concurrent callers for the same key share
     * one instance.
     */
    internal fun mutexFor(key: DocumentKey): ShadowConfig = locks.computeIfAbsent(key) { ShadowConfig() }

    /**
     * Reads under writeMutex so the copy, generation and revision in the snapshot agree with each
     * other; a cache IOException yields a null copy instead of failing.
     */
    internal suspend fun readCached(key: DocumentKey, shadow: ShadowConfig): DocumentSnapshot = writeMutex.withLock {
        val cached = try {
            storage.readCachedDocument(key.document, key.language)
        } catch (error: IOException) {
            null
        }
        DocumentSnapshot(cached, generation, shadow.revision)
    }

    private suspend fun requestDocument(fetch: suspend () -> Unit, copy: DocumentCopy?, path: String, language: AuthToken): DocumentCopy {
        fetch()
        // The saved copy is used for validation only when its language matches, so a fallback to
        // another language sends no validators from a copy in a different language.
        return fetchDocument(path, language, copy?.takeIf { it.body.language == language })
    }

    // Keeps only non-empty printable-ASCII header values of at most 4096 characters.
    private fun sanitizeHeader(value: String?): String? =
        value?.takeIf { value.length in 1..4096 && value.all { char -> char in ' '..'~' } }

    private suspend fun fetchDocument(path: String, language: AuthToken, copy: DocumentCopy?): DocumentCopy {
        // Stored validators that fail sanitizing are dropped, which makes the request
        // unconditional.
        val etag = sanitizeHeader(copy?.etag)
        val lastModified = sanitizeHeader(copy?.lastModified)
        val response = try {
            api.client.send(ApiRequest(path = path, maxSize = 1048576, locale = etag, tag = lastModified))
        } catch (error: IOException) {
            // A transport failure becomes OFFLINE with no status code.
            throw DocumentError(ErrorKind.OFFLINE, null)
        }
        val code = response.statusCode
        val body = response.body
        val etagHeader = response.etag
        val lastModifiedHeader = response.lastModified
        // Not modified: refresh the saved copy's timestamp and validators.
        if (code == 304 && copy != null && (etag != null || lastModified != null)) {
            // The response's validators replace the old ones; each old value is kept when the
            // response omits its replacement or the replacement fails sanitizing.
            return copy.copy(savedAt = System.currentTimeMillis(), etag = sanitizeHeader(etagHeader) ?: etag, lastModified = sanitizeHeader(lastModifiedHeader) ?: lastModified)
        }
        if (code !in 200..299) {
            // 4xx responses carry their code, and fetchDocumentByType relies on code 404 to
            // trigger its fallback.
            throw DocumentError(kind = if (code in 400..499) ErrorKind.REFUSED else ErrorKind.SERVICE, code = code)
        }
        // Accepts only a body that starts with '<' after trimming.
        if (body.isBlank() || !body.trim().startsWith('<')) throw DocumentError(ErrorKind.SERVICE, null)
        return DocumentCopy(
            body = Document(body, language),
            savedAt = System.currentTimeMillis(),
            etag = sanitizeHeader(etagHeader),
            lastModified = sanitizeHeader(lastModifiedHeader)
        )
    }

    private suspend fun fetchDocumentByType(key: DocumentKey, copy: DocumentCopy?, fetch: suspend () -> Unit): DocumentCopy {
        val (document, language) = key
        // These types are static pages under the language's code; the others have dedicated routes
        // below.
        val decorated = when (document) {
            DocumentType.APP -> "rules"
            DocumentType.ABOUT -> "rules-access-time"
            DocumentType.PAYMENT_OPTIONS -> "payment-options"
            DocumentType.ACCOUNT -> "account"
            DocumentType.LONG_TERM -> "long-term"
            DocumentType.COPYRIGHT -> "copyright"
            else -> null
        }
        if (decorated != null) try {
            return requestDocument(fetch, copy, "/static/html/${language.code}/$decorated.html?bare=1", language)
        } catch (error: DocumentError) {
            // A missing localized page falls back to the Russian one.
            if (error.code == 404 && language != AuthToken.RUSSIAN) {
                // The fetch hook runs again for the fallback request.
                return requestDocument(fetch, copy, "/static/html/ru/$decorated.html?bare=1", AuthToken.RUSSIAN)
            }
            throw error
        }
        return when (document) {
            // CONSENT is always requested as RUSSIAN, whatever the key's language.
            DocumentType.CONSENT -> requestDocument(fetch, copy, "/api/agreement", AuthToken.RUSSIAN)
            DocumentType.POLICY -> requestDocument(fetch, copy, "/api/policy?lang=" + language.code, language)
            DocumentType.FRAMEWORK -> requestDocument(fetch, copy, "/api/agreement?policy=1", language)
            DocumentType.PSYCHOLOGICAL_CALMNESS -> requestDocument(fetch, copy, "/static/html/psycalmness.html", language)
            else -> throw IllegalStateException("Missing document route")
        }
    }

    /** The copy cached for [type] in [language]; null when there is none or it can't be read. */
    suspend fun loadCached(type: DocumentType, language: AuthToken): Document? {
        val key = DocumentKey(type, language)
        return readCached(key, mutexFor(key)).copy?.body
    }

    /**
     * Fetches [type] in [language] (conditionally, when a copy is cached) and caches the result.
     * Downloads run one at a time under readMutex, and each request waits out the five-second
     * cooldown since the previous one: that is the fetch hook.
     */
    suspend fun download(type: DocumentType, language: AuthToken): Document {
        val key = DocumentKey(type, language)
        val shadow = mutexFor(key)
        val snapshot = readCached(key, shadow)
        return readMutex.withLock {
            storeDocument(key, shadow, snapshot) {
                awaitCooldown()
                lastRequestAt = clock()
            }
        }
    }

    /** Downloads [type] in [language] unless a copy is cached already. */
    suspend fun prefetchDocument(type: DocumentType, language: AuthToken) {
        if (loadCached(type, language) == null) download(type, language)
    }

    /**
     * The network fetch runs outside the lock, so a slow request does not block cache reads.
     * Errors from fetchDocumentByType propagate without touching the cache.
     */
    suspend fun storeDocument(key: DocumentKey, shadow: ShadowConfig, snapshot: DocumentSnapshot, fetch: suspend () -> Unit): Document {
        val copy = fetchDocumentByType(key, snapshot.copy, fetch)
        writeMutex.withLock {
            if (snapshot.generation == generation) {
                try {
                    storage.writeCachedDocument(key.document, key.language, copy)
                    shadow.revision = shadow.revision + 1
                } catch (error: IOException) {
                    // A failed write leaves the cache as it was.
                }
            }
        }
        // The fetched body is returned even when the write was skipped or failed.
        return copy.body
    }

    /** The wall-clock time of this repository's time source (CachedCopyLoader's age check). */
    internal fun currentTimeMillis(): Long = timeSource()
}

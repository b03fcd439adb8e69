/*
 * Turns image URLs into decoded bitmaps. It checks a memory map of decoded results keyed by URL
 * and rounded size, then a disk store keyed by a SHA-256 hex of the URL, and downloads only when
 * the stored copy has expired. download sends a conditional GET with the stored validators, reuses
 * the stored bytes on 304, and converts Cache-Control, Age and Expires into an absolute expiry.
 * loadBitmap and fetchEntry both write successful replies back and trim the store when it reports
 * full. Inline thumbnails are rebuilt from a Base64 hash and kept in a separate small LRU.
 */
package app.booking5

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import app.booking.CachedBookingsLoader
import app.cache.TlsSocketHelper
import app.content.MultiTypeHolder
import app.geo.Photo
import app.net.toValidUri
import app.persistence.HttpCopy
import app.utils.decodeBlurHash
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Loads remote images through a disk cache keyed by the SHA-256 of the URL and a
 * memory cache of decoded bitmaps. Downloads send conditional requests
 * (ETag / Last-Modified) and honour the Cache-Control max-age, no-cache and
 * no-store directives as well as the Age and Expires headers. HTTPS connections
 * are set up through [TlsSocketHelper]. Decoding follows [decodeSampled].
 *
 * Photo decoding runs on a dispatcher limited to one task at a time.
 */
public class ImageLoader(
    @JvmField val resources: Resources,
    internal val files: MultiTypeHolder,
    internal val clock: () -> Long,
    private val syncHook: CachedBookingsLoader,
) {

    /**
     * A single-slot view of the IO pool, so decodePhoto calls run one after another instead of
     * decoding several large photos at once.
     */
    private val liveDispatcher = Dispatchers.IO.limitedParallelism(1)

    // The same dispatcher, under the name the page loader and the background refresh run on it by.
    val dispatcher: CoroutineDispatcher get() = liveDispatcher
    /**
     * Holds at most 128 thumbnails from decodeInlinePhoto, keyed by the raw hash string; with no
     * sizeOf override, LruCache counts entries, not bytes.
     */
    @JvmField val bitmapCache = LruCache<String, Bitmap>(128)
    /**
     * The capacity passed is the smaller of 12 MiB and an eighth of the maximum heap; with a 64
     * MiB heap that is 8 MiB.
     */
    @JvmField val entryCache =
        BitmapCache((min(12 * 1024 * 1024L, Runtime.getRuntime().maxMemory() / 8)).toInt())

    // The decoded-bitmap cache under the name PrototypeApp.onTrimMemory clears it by.
    val dataCache: BitmapCache get() = entryCache

    /**
     * Returns null for an unparseable URL, for a failed fetch with nothing stored, or for bytes
     * that cannot be decoded.
     */
    public suspend fun loadBitmap(
        url: String,
        width: Int,
        height: Int,
    ): Bitmap? {
        val uri = url.toValidUri() ?: return null
        // Requested sizes are rounded up to multiples of 128.
        val w = width.coerceIn(1, 1440).let { (it + 127) / 128 * 128 }
        // For example, 300 becomes 384, 0 is raised to 1 and becomes 128, and the 1440 cap becomes
        // 1536.
        val h = height.coerceIn(1, 1440).let { (it + 127) / 128 * 128 }
        // Keying by the rounded size lets nearby requested sizes share one decoded bitmap.
        val cacheKey = ImageKey(uri.toASCIIString(), w, h)
        // A memory hit is used only before its expiry; a stale one falls through to disk or
        // network.
        entryCache[cacheKey]?.takeIf { it.expiresAt > clock() }?.let { return it.bitmap }

        val diskKey = hashKey(uri)
        val disk = files.readCachedPhoto(diskKey)
        // A stale stored copy is still kept in disk, so download can revalidate it and later steps
        // can fall back on it.
        val fresh = disk?.takeIf { it.expiresAt > clock() }
        val fetched = if (fresh == null) {
            try {
                // An IOException becomes null, so the stored copy, even a stale one, is still
                // served.
                download(uri, disk)
            } catch (e: IOException) {
                null
            }
        } else null
        // A no-store reply removes both the stored file and the memory entry, yet its bytes are
        // still decoded and returned this once.
        if (fetched?.noStore == true) {
            files.deletePhoto(diskKey)
            entryCache.remove(cacheKey)
        }
        // Prefers the new reply, then whatever was stored.
        val entry = fetched?.photo ?: disk ?: return null

        val decoded = entry.bytes.decodeSampled(w, h)
        val bitmap = decoded
            ?: run {
                // If the downloaded bytes fail to decode, the older stored copy is tried instead,
                // unless the reply forbade storing or there was no separate stored copy.
                val fallback = disk?.takeIf { _ -> fetched?.noStore != true && disk !== entry }
                if (fallback == null) return null
                fallback.bytes.decodeSampled(w, h)
            } ?: return null

        if (fetched?.noStore != true) {
            // Only a download that decoded is written to disk, so undecodable bytes never replace
            // the stored copy.
            if (fetched != null && decoded != null) files.writePhoto(diskKey, entry)
            // A fallback or stale-only result gets a 30-second memory lifetime so it is retried
            // soon; otherwise the entry's HTTP-derived expiry is used.
            val expiresAt = if (decoded != null && (fresh != null || fetched != null)) entry.expiresAt else clock() + 30_000L
            entryCache.put(cacheKey, DecodedBitmap(bitmap, expiresAt))
        }

        // When the store reports full it is trimmed, keeping the hashes of the URLs syncHook
        // returns; a null from syncHook skips the trim.
        if (files.isCacheFull()) {
            (syncHook() as Set<String>?)?.let { urls ->
                files.trimCache(urls.mapNotNull { it.toValidUri()?.let(::hashKey) }.toSet())
            }
        }
        return bitmap
    }

    /**
     * Follows the same disk and network path as loadBitmap but returns the raw entry without
     * decoding or touching the memory map; a no-store reply is returned but not kept.
     */
    public suspend fun fetchEntry(uri: URI): HttpCopy? {
        val key = hashKey(uri)
        val disk = files.readCachedPhoto(key)
        val fresh = disk?.takeIf { it.expiresAt > clock() }
        val fetched = if (fresh == null) {
            try {
                download(uri, disk)
            } catch (e: IOException) {
                null
            }
        } else null
        if (fetched?.noStore == true) files.deletePhoto(key)
        val entry = fetched?.photo ?: disk ?: return null
        if (fetched != null && !fetched.noStore) files.writePhoto(key, entry)
        if (files.isCacheFull()) {
            (syncHook() as Set<String>?)?.let { urls ->
                files.trimCache(urls.mapNotNull { it.toValidUri()?.let(::hashKey) }.toSet())
            }
        }
        return entry
    }

    /**
     * Warms the disk store with the entry at url (ContactsLoader's prefetch step, reached as
     * NetworkClient.warm): the first commit's OpenUriCoroutine, which fetches and keeps it as
     * fetchEntry does; an unparseable URL does nothing.
     */
    public suspend fun warm(url: String) {
        kotlinx.coroutines.coroutineScope(OpenUriCoroutine(null, this, url) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
    }

    /**
     * Sizes are used as given, without the rounding that loadBitmap applies. The photo's full URL
     * is fetched through the disk store like fetchEntry; an unparseable URL or a failed fetch
     * gives null.
     */
    public suspend fun decodePhoto(photo: Photo, width: Int, height: Int): Bitmap? {
        val entry = fetchEntry(photo.full.toValidUri() ?: return null) ?: return null
        return withContext(liveDispatcher) {
            entry.bytes.decodeSampled(width, height)
        }
    }

    /**
     * A bundled image (a drawable resource, such as the home hero) decoded for a view of
     * [widthPx] x [heightPx], off the main thread; null when the resource cannot be decoded.
     */
    public suspend fun loadBitmap(resource: Int, widthPx: Int, heightPx: Int): Bitmap? =
        withContext(liveDispatcher) {
            val bytes = resources.openRawResource(resource).use { it.readBytes() }
            bytes.decodeSampled(widthPx, heightPx)
        }

    public fun decodeInlinePhoto(photo: Photo): Bitmap? {
        val hash = photo.thumbhash ?: return null
        // Hashes outside 7 to 64 characters are rejected before any decoding.
        if (hash.length !in 7..64) return null
        bitmapCache[hash]?.let { return it }
        // URL-safe Base64 alphabet is mapped back to the standard one.
        val packed = try {
            Base64.decode(
                hash.replace('-', '+').replace('_', '/'),
                Base64.DEFAULT,
            )
        } catch (e: IllegalArgumentException) {
            // Malformed Base64 yields null instead of an exception.
            return null
        }
        // A hash the decoder rejects gives null and is not cached, so it is decoded again on the
        // next call.
        val raw = packed.decodeBlurHash() ?: return null
        val bitmap = Bitmap.createBitmap(raw.pixels, raw.width, raw.height, Bitmap.Config.ARGB_8888)
        bitmapCache.put(hash, bitmap)
        return bitmap
    }

    /**
     * Returns null for any status other than 200, for a 304 with no stored copy, and for a body
     * over 4 MiB; connection errors surface as IOException.
     */
    private suspend fun download(uri: URI, cached: HttpCopy?): Reply? {
        val ctx = currentCoroutineContext()
        val conn = uri.toURL().openConnection() as HttpURLConnection
        try {
            conn.apply {
                connectTimeout = 5_000
                readTimeout = 10_000
                // Redirects are not followed, so a 3xx status ends in null.
                instanceFollowRedirects = false
                // The platform HTTP cache is bypassed; freshness is tracked only in the stored
                // entries.
                useCaches = false
                if (this is HttpsURLConnection) TlsSocketHelper.applyPinnedSocketFactory(this, resources)
                setRequestProperty("Accept", "image/*")
                cached?.etag?.let { setRequestProperty("If-None-Match", it) }
                cached?.lastModified?.let { setRequestProperty("If-Modified-Since", it) }
            }
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK && (code != HttpURLConnection.HTTP_NOT_MODIFIED || cached == null)) return null
            // On 304 the stored bytes are reused, while the new response headers still set the
            // expiry below.
            val bytes = if (code == HttpURLConnection.HTTP_NOT_MODIFIED) requireNotNull(cached).bytes
            else conn.inputStream.use { input ->
                ByteArrayOutputStream().also { buf ->
                    val chunk = ByteArray(8_192)
                    while (true) {
                        // Checked for each 8 KiB chunk, so a cancelled coroutine stops mid-body;
                        // the finally block still disconnects.
                        ctx.ensureActive()
                        val n = input.read(chunk)
                        if (n < 0) break
                        // The limit is checked before the crossing chunk is buffered.
                        if (buf.size() + n > 4 * 1024 * 1024) return null
                        buf.write(chunk, 0, n)
                    }
                }.toByteArray()
            }

            val directives = conn.getHeaderField("Cache-Control").orEmpty()
                .split(',').map { it.trim().lowercase() }
            // Expiry starts at now, so no-cache or max-age=0 leaves the entry stale at once and
            // forces revalidation next time.
            var expiresAt = clock()
            val maxAge = directives.firstOrNull { it.startsWith("max-age=") }
                ?.substringAfter('=')?.trim('"')?.toLongOrNull()
            if ("no-cache" !in directives) {
                if (maxAge != null) {
                    // Age is subtracted from max-age, both capped at a week; for example,
                    // max-age=3600 with Age 600 gives now plus 3,000,000 ms.
                    val age = conn.getHeaderField("Age")?.toLongOrNull()?.coerceIn(0L, 604_800L) ?: 0L
                    expiresAt += 1_000 * ((maxAge.coerceIn(0L, 604_800L) - age).coerceAtLeast(0L))
                } else {
                    // Without max-age, Expires is used, defaulting to one day when it is missing
                    // or unparseable, and capped at one week ahead.
                    val expires = conn.getHeaderFieldDate("Expires", 24 * 60 * 60 * 1_000L + expiresAt)
                    expiresAt = minOf(604_800L * 1_000 + expiresAt, expires)
                }
            }
            return Reply(
                photo = HttpCopy(
                    bytes = bytes,
                    expiresAt = expiresAt,
                    etag = conn.getHeaderField("ETag") ?: cached?.etag.takeIf { _ -> code == HttpURLConnection.HTTP_NOT_MODIFIED },
                    lastModified = conn.getHeaderField("Last-Modified") ?: cached?.lastModified.takeIf { _ -> code == HttpURLConnection.HTTP_NOT_MODIFIED },
                ),
                noStore = "no-store" in directives,
            )
        } finally {
            conn.disconnect()
        }
    }

    internal companion object {
        /**
         * 64 lowercase hex characters, used as the disk key.
         */
        fun hashKey(uri: URI): String =
            MessageDigest.getInstance("SHA-256").digest(uri.toASCIIString().toByteArray())
                .joinToString("") { byte -> "%02x".format(byte) }

        /**
         * Decodes with the largest power-of-two sample size that keeps the image at
         * least [width] x [height], then halves further until no side exceeds 2048.
         */
        fun ByteArray.decodeSampled(width: Int, height: Int): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(this, 0, size, bounds)
            // Bytes that are not a recognised image give no bounds and return null without a full
            // decode.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            // For a 4000x3000 image and a 1024x768 request, sample 2 gives 2000x1500, and sample 4
            // would drop the width below 1024, so it stays at 2.
            while (bounds.outWidth / (sample * 2) >= max(width, 1) && bounds.outHeight / (sample * 2) >= max(height, 1)) {
                sample *= 2
            }
            val maxSide = 2_048
            // A small request on a huge image still caps the longest side; for example, a 10000 px
            // side needs sample 8, giving 1250 px.
            while (max(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            return BitmapFactory.decodeByteArray(this, 0, size, options)
        }
    }

    // The photos' folder as a disk cache (the folder the container gives the photo store), as
    // PhotoCacheClearer empties it.
    @JvmField val diskCache = app.storage.DiskCache(files.primary as java.io.File)
}

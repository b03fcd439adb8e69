/*
 * Wraps an OkHttp client on a 24 MiB disk cache that does not follow redirects and stops
 * connecting after 8 seconds; decodeTile turns a response into a bitmap.
 */
package app.hotel.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.File
import java.util.concurrent.TimeUnit

class TileCache(
    val baseUrl: String,
    val attribution: String?,
    cacheDirectory: File,
    val userAgent: String,
    val debug: Boolean
) {
    val cache = Cache(cacheDirectory, 24L * 1024 * 1024)
    val client = OkHttpClient.Builder()
        .cache(cache)
        .followRedirects(false)
        .connectTimeout(8, TimeUnit.SECONDS)
        .build()

    fun clearCache() = cache.evictAll()

    companion object {
        // Matches a 256 or 512 tile path template that ends the URL or precedes a query and is not
        // already followed by @2x.
        val TILE_URL_PATTERN = Regex("(/tiles/(?:256|512)/\\{z\\}/\\{x\\}/\\{y\\})(?!@2x)(?=\\?|$)")

        fun decodeTile(cache: TileCache, response: Response): Bitmap? {
            if (!response.isSuccessful) return null
            val body = response.body?.source() ?: return null
            // ответы больше 2 МБ не декодируются
            if (body.request(2L * 1024 * 1024 + 1)) return null
            val bytes = body.readByteArray()
            // Reading only the bounds first gets the size without allocating pixels, so tiles
            // outside 16 to 1024 pixels per side are rejected before the full decode.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth !in 16..1024 || bounds.outHeight !in 16..1024) return null
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }
}

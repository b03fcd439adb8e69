/*
 * Returns an image's bytes and MIME type. It serves a disk-cache entry when there is one,
 * refreshes expired entries in the background, and fetches directly on a miss.
 */
package app.booking5

import android.graphics.BitmapFactory
import app.net.toValidUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun ImageLoader.imageLoadTask(uri: String, scope: CoroutineScope): RawPhoto? {
    // A URI that cannot be parsed yields null.
    val u = uri.toValidUri() ?: return null
    val h = ImageLoader.hashKey(u)
    var c = files.readCachedPhoto(h)
    // An entry whose expiry equals the clock time also counts as expired, yet it is still returned
    // now while fetchTask runs in the given scope.
    if (c != null && c.expiresAt <= clock()) scope.launch { fetchTask(uri) }
    // On a miss the fetch is awaited, and if it fails too the result is null.
    if (c == null) c = fetchEntry(u)
    c ?: return null
    // Only the bounds are decoded, which sniffs the type from the bytes. A blank result falls back
    // to the path extension, so "/a/B.PNG" gives image/png and unknown paths give image/jpeg.
    val mt =
        BitmapFactory.Options().run { inJustDecodeBounds = true; BitmapFactory.decodeByteArray(c.bytes, 0, c.bytes.size, this); outMimeType }.takeIf { !it.isNullOrBlank() }
            ?: when {
                u.path?.lowercase()?.endsWith(".png") == true -> "image/png"
                u.path?.lowercase()?.endsWith(".webp") == true -> "image/webp"
                u.path?.lowercase()?.endsWith(".gif") == true -> "image/gif"
                u.path?.lowercase()?.endsWith(".svg") == true -> "image/svg+xml"
                else -> "image/jpeg"
            }
    return RawPhoto(c.bytes, mt)
}

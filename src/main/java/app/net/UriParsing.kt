/*
 * Parses a photo URL for the image loader: a string that java.net.URI accepts and that names an
 * absolute http or https address with a host, else null (the loader then returns null instead of
 * opening a connection).
 */
package app.net

import java.net.URI
import java.net.URISyntaxException

fun String.toValidUri(): URI? {
    val uri = try {
        URI(trim())
    } catch (e: URISyntaxException) {
        return null
    }
    val scheme = uri.scheme?.lowercase() ?: return null
    if (scheme != "http" && scheme != "https") return null
    if (uri.host.isNullOrEmpty()) return null
    return uri
}

/*
 * Sends a GET request to the client's URL and returns the release it gets back only when that
 * release is newer than the given version and supports the given SDK level, otherwise null.
 * Headers and tags are built first, then the client sends the request with a response reader.
 */
package app.coroutines

import E3.b1_2
import app.network.HttpClient
import app.network.ResponseReader
import app.release.AndroidRelease
import n2.E_2
import n2.h_2
import java.util.Collections

class CachedFetcher(val client: HttpClient) {
    suspend fun fetch(version: Long, sdkVersion: Int): AndroidRelease? {
        val tags = LinkedHashMap<Class<*>, Any>()
        val headers = b1_2(18)
        val url = client.url
        // An empty cache policy removes the Cache-Control header, any other replaces it
        val cacheControl = h_2.n.toString()
        if (cacheControl.isEmpty()) {
            headers.w("Cache-Control")
        } else {
            headers.z("Cache-Control", cacheControl)
        }
        val builtHeaders = headers.i()
        // Tags are never filled here, so emptyMap is passed; a non-empty map would be copied and
        // wrapped, so later edits to tags could not reach the request.
        val immutableTags: Map<Class<*>, Any> =
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        val response = client.send(
            E_2(url, "GET", builtHeaders, null, immutableTags),
            10L,
            ResponseReader(0, client)
        ) as AndroidRelease?

        return response?.let {
            // Both checks must pass: with version 40 and sdkVersion 26, versionCode 41 with minSdk
            // 24 is returned, while versionCode 40 or minSdk 28 gives null.
            if (it.versionCode > version && it.minSdk <= sdkVersion) it else null
        }
    }
}

/*
 * Starts all downloads at once, one per map entry. Results come back in the map's insertion order,
 * each URL paired with its saved file (type and length) or null.
 */
package app.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.HttpUrl
import java.io.File
import java.util.LinkedHashMap

internal suspend fun CoroutineScope.downloadFiles(
    urlFiles: LinkedHashMap<HttpUrl, File>,
    service: WebResourceCache,
): List<Pair<HttpUrl, Prepared?>> = urlFiles.map { (url, file) -> async { service.downloadFile(url, file) } }.awaitAll()

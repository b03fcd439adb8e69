/*
 * Fetches at most the first 24 URLs concurrently and waits for all of them.
 */
package app.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.prefetchPages(urls: List<String>, service: WebResourceCache) {
    urls.take(24).map { async { service.fetchPage(it) } }.awaitAll()
}

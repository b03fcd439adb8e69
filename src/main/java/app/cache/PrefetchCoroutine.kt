/*
 * Prefetches a batch of media URLs. Each key that is not a bundled font is mapped to its
 * app-origin URL, given an empty temp file and downloaded. Only when every download succeeds are
 * the old indexed files deleted and the cache's index replaced, under the cache lock. Temp files
 * of a failed or cancelled run are deleted in the finally block.
 */
package app.cache

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl

/**
 * Downloads a list of media URLs into temporary files and replaces the cache's index with them.
 */
internal class PrefetchCoroutine(private val keys: List<String>, private val cache: WebResourceCache) {

    /**
     * @return true if all resources were successfully cached, false if a URL can't be cached or a download failed.
     */
    suspend fun run(scope: CoroutineScope): Boolean {
        // One key that is not an allowed media URL ends the whole run with false, because the
        // return inside the inline map leaves run. distinct keeps one temp file per URL.
        val files = keys
            .filter { WebResourceCache.fontResourceId(it) == null }
            .map { cache.toStoryUrl(it) ?: return false }.distinct()
        if (files.isEmpty()) {
            return true
        }

        val writers = linkedMapOf<HttpUrl, File>()
        var success = false
        try {
            for (url in files) {
                writers[url] = File.createTempFile(
                    "resource-", ".media", cache.cacheDirectory.value
                )
            }
            val responses = coroutineScope { downloadFiles(writers, cache) }
            if (responses.isNotEmpty() && responses.any { it.second == null }) {
                return false
            }

            // Put all responses created successfully in the cache.
            synchronized(cache.lock) {
                // A cancelled scope throws here, before any indexed file is deleted, so the
                // previous index stays intact.
                scope.ensureActive()
                for (entry in cache.index) {
                    entry.value.file.delete()
                }

                cache.index = responses.associate { it.first to requireNotNull(it.second) }
                success = true
            }
            return true
        } catch (e: IOException) {
            return false
        } finally {
            // success is set only inside the locked block, so temp files that now back the new
            // index are never deleted here.
            if (!success) {
                // Remove the temporary files of a download that was not put in the cache.
                synchronized(cache.lock) {
                    for (tempFile in writers.values) {
                        tempFile.delete()
                    }
                }
            }
        }
    }
}

/*
 * Keeps one file per equipment id through AtomicFile, so a write either replaces the whole file or
 * leaves the old copy. The file's modification time, compared with the clock, decides whether a
 * copy is fresh or only a fallback.
 */
package app.hotel.cache

import android.util.AtomicFile
import app.geo.HomeFacts
import java.io.File
import java.io.IOException
import app.api2.ApiRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the home facts of an equipment. A cached copy younger than 15 minutes
 * is used without a request; when the request fails, a cached copy up to
 * 30 days old is returned.
 */
class HomeFactsCache(
    private val availability: Availability,
    private val equipmentId: EquipmentId,
    // The completion the compiled block took (ScheduleSyncCoroutine passes null); unused here.
    @Suppress("UNUSED_PARAMETER") completion: Any? = null,
) : suspend (CoroutineScope) -> HomeFacts? {
    override suspend fun invoke(scope: CoroutineScope): HomeFacts? {
        val slug = equipmentId.value
        val cacheFile =
            File(
                availability.cacheDir,
                "home-facts-$slug.json",
            )
        val storage = AtomicFile(cacheFile)
        var cached: HomeFacts? =
            null
        // A missing or unreadable file leaves cached null.
        try {
            cached =
                RateParser.parseFilter(
                    storage.readFully().toString(
                        charset("UTF-8"),
                    ),
                )
        } catch (_: IOException) {
        }
        val age =
            (availability.clock.invoke()).toLong() -
                cacheFile.lastModified()
        // A negative age, as when the file time is ahead of the clock, never counts as fresh or as
        // a fallback.
        cached?.takeIf { age >= 0 && age < 60 * 15 * 1000 }?.let { return it }
        val bodyStr =
            try {
                val rawResponse =
                    availability.api.http.send(
                        ApiRequest(path = "/$slug/", maxSize = 3_145_728, accept = "text/html", tag = slug),
                    )
                // Only a 2xx answer is used, and of its body only group 1 of the
                // Availability.loader match is kept.
                if (rawResponse.statusCode !in 200..<300) {
                    null
                } else {
                    Availability.loader.find(rawResponse.body)?.groupValues?.get(1)
                }
            } catch (_: IOException) {
                null
            }
        bodyStr?.let { RateParser.parseFilter(it) }?.let { factsValue ->
            if (availability.cacheDir.run { isDirectory || availability.cacheDir.mkdirs() }) {
                try {
                    val stream =
                        storage.startWrite()
                    try {
                        // The stored text is the extracted group, not the whole body, so the next
                        // read parses the same string. failWrite drops a partial write and keeps
                        // the old copy, and a failed store still returns the new value.
                        stream.write(bodyStr.toByteArray())
                        storage.finishWrite(stream)
                    } catch (_: IOException) {
                        storage.failWrite(stream)
                    }
                } catch (_: IOException) {
                }
            }
            return factsValue
        }
        // The bound is inclusive: an age of exactly 2,592,000,000 ms is still returned, and one
        // more is not.
        return cached?.takeIf { age >= 0 && age < 60 * 60 * 24 * 30 * 1000L + 1 }
    }
}

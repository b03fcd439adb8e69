/*
 * Bundles what SearchFiltersLoader reads directly: the fetcher, the cache directory, the bundled
 * assets and a millisecond clock. It also offers a fallback way to get the features JSON by
 * scraping a search page. The page body is searched for a "features" object and an optional
 * "featuresGroups" array, which are stitched into one JSON object and parsed.
 */
package app.search2

import android.content.res.AssetManager
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.equipment.EquipmentId
import app.model3.JsonObject
import kotlinx.serialization.SerializationException
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.extractBalanced

class FiltersSource(
    internal val api: DataFetcher,
    internal val cacheDir: File,
    internal val assets: AssetManager,
    internal val clock: () -> Long,
) {

    /**
     * A missing groups array becomes "[]", so a non-null result always has both keys.
     */
    suspend fun fetchFeatures(equipmentId: EquipmentId): JsonObject? {
        /*
         * Request a search page; its body embeds the supported features json.
         */
        val response = api.client.send(
            ApiRequest(
                baseUrl = equipmentId.value,
                path = "/${equipmentId.value}/search/0/0/1",
                maxSize = 3_145_728,
            ),
        )

        // Only a 2xx status is examined; any other status yields null rather than an exception.
        if (response.statusCode in 200..299) {
            /* Extract the json snippet */
            val json =
                extractBalanced(response.body, "features", '{', '}')
                    ?: return null

            /* Extract the groups json. This might be present, possibly also absent. Its optional. */
            val groups =
                extractBalanced(response.body, "featuresGroups", '[', ']')

            /* Format into a valid json */
            val finalJson = "{" +
                "\"features\":${json}," +
                "\"featuresGroups\":${groups ?: "[]"}" +
                "}"

            // Stitched text that fails to parse, such as a truncated snippet, gives null instead
            // of throwing.
            val parsedJson = try {
                DataFetcher.json.parseToJsonElement(finalJson)
            } catch (error: SerializationException) {
                null
            }

            return parsedJson as? JsonObject
        }

        return null
    }

    /* Runs the block, yielding null when it fails with an I/O error */
    suspend fun <T> retryOnIoError(block: suspend () -> T): T? {
        // Only IOException is turned into null; other exceptions, including coroutine
        // cancellation, still propagate.
        return try {
            block()
        } catch (error: IOException) {
            null
        }
    }
}

/*
 * Resolves the search filter catalog for one piece of equipment from a chain of sources,
 * preferring fresh data. A cache file less than 24 hours old wins outright. Otherwise the
 * site-variables API is tried, then the scraped search page, and a successful result is written
 * back to the cache. If both fail, a cache up to about 30 days old is accepted, then a bundled
 * asset, then an empty catalog.
 */
package app.search2

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.booking5.StateStorageTask
import app.booking5.StorageOperation
import app.chart.SearchFilterCatalog
import app.equipment.EquipmentId
import app.model3.JsonObject
import kotlinx.serialization.SerializationException
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.parseFeatures

class SearchFiltersLoader
internal constructor(private val repository: FiltersSource, private val params: EquipmentId) {

    suspend fun load(): SearchFilterCatalog {
        val fileName = "search-filters-${params.value}.json"

        /* Prepare relevant variables */
        val supportedFeaturesFile = File(repository.cacheDir, fileName)
        val supportedFeatures = repository.retryOnIoError(StateStorageTask(supportedFeaturesFile, deserializationStrategy = null))
        // File.lastModified returns 0 for a missing file, which makes the age huge and puts it
        // outside both freshness windows. A clock behind the file's timestamp gives a negative
        // age, which also fails both checks.
        val supportedFeaturesAge = repository.clock() - supportedFeaturesFile.lastModified()

        /* Reuse cached content when its fresh enough */
        if (supportedFeatures != null && supportedFeaturesAge in 0L until 86_400_000L) {
            return supportedFeatures
        }

        /* Resolve current features */
        var latestJson = repository.retryOnIoError({
            repository.api.fetchDataOrNull(
                ApiRequest(
                    baseUrl = params.value,
                    path = "/api/site-variables",
                    maxSize = 2_097_152,
                ),
            ) as? JsonObject
        })
        var latestFeatures = latestJson?.parseFeatures()

        // The scraped page is consulted only when the API reply is absent, is not an object, or
        // yields no features.
        if (latestFeatures == null) {
            val fallbackJson = repository.retryOnIoError({ repository.fetchFeatures(params) })
            latestJson = fallbackJson
            latestFeatures = fallbackJson?.parseFeatures()
        }

        /* Store the latest content and use it */
        when {
            latestFeatures == null || latestJson == null -> Unit
            else -> {
                val storedJson = latestJson
                // A failed cache write is ignored, and the freshly fetched features are returned
                // anyway.
                repository.retryOnIoError({
                    StorageOperation(supportedFeaturesFile, storedJson.toString())
                        .run()
                })

                return latestFeatures
            }
        }

        /* Reuse a previously fetched features */
        if (supportedFeatures != null && supportedFeaturesAge in 0L until 2_592_000_001L) {
            return supportedFeatures
        }

        // Opening the asset is guarded, so a missing asset file leads to the empty catalog
        // instead of an exception from AssetManager.
        val preloadedFeatures = try {
            repository.assets.open("search/filters-${params.value}.json")
        } catch (error: IOException) {
            null
        }?.bufferedReader()
            ?.use { reader ->
                val text = reader.readText()
                val preloadedJson = try {
                    DataFetcher.json.parseToJsonElement(text) as? JsonObject
                } catch (error: SerializationException) {
                    null
                }
                preloadedJson?.parseFeatures()
            }

        return preloadedFeatures ?: SearchFilterCatalog()
    }
}

/*
 * Supplies search categories per language from bundled assets, a cache file and the server.
 * loadCategories prefers a cache file under a day old, then the server, and otherwise falls back
 * by the file's age. Asset lists are memoized, and lookups by key end with a synthesized
 * metro-station category.
 */
package app.search2

import android.content.res.AssetManager
import android.util.AtomicFile
import app.api2.DataFetcher
import app.chart.SearchCategory
import app.feed.FeedParser
import app.geo.MetroCatalog
import app.geo.PlaceGroup
import app.model3.JsonArray
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.SerializationException
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class CategoryRepository(internal val api: DataFetcher,
                         internal val cacheDir: File,
                         private val assets: AssetManager,
                         private val clock: () -> Long) {

    internal val mutex = Mutex()
    private val categoryCache = ConcurrentHashMap<EquipmentId, List<SearchCategory>>()
    /**
     * Filled only by CategoryCacheFill and read by findSearchCategory before it falls back to
     * asset categories.
     */
    internal val searchCache = ConcurrentHashMap<EquipmentId, List<SearchCategory>>()

    suspend fun loadCategories(language: EquipmentId): List<SearchCategory> = writeCache(this, language)

    companion object {
    /**
     * loadCategories' work, in the static that WriteFileContinuation re-enters (its saved fields
     * are these locals: the asset list, the picker key, the file, its age, the fetched JSON).
     */
    @JvmStatic
    suspend fun writeCache(repository: CategoryRepository, language: EquipmentId): List<SearchCategory> { with(repository) {
        val assetCategories = loadFromAssets(language)

        val pickerCategory = assetCategories.find { it.key == "psychoplace-quality" }
            ?.highlight

        val cacheFile = File(cacheDir, "categories-" + language.code + ".json")
        val atomicFile = AtomicFile(cacheFile)
        val cached = runIgnoringIo { CategoryFileReader(atomicFile, pickerCategory).invoke() }
        // A negative age means a timestamp in the future, and such a file is never treated as
        // fresh.
        val fileAge = clock().toLong() - cacheFile.lastModified()
        // A cached file younger than a day is used without asking the server
        if (cached != null && 0 <= fileAge && fileAge < 24 * 60 * 60 * 1000) return cached

        // A null or failed fetch falls back as follows: assets when nothing is cached or the age
        // is negative, the cache when it is at most 30 days old (below 2,592,000,001 ms), and
        // assets otherwise.
        val json = runIgnoringIo { app.auth.SessionAction(1, this, language)() as JsonArray? }
            ?: return if (cached == null || fileAge < 0) assetCategories
            else if (fileAge < 30L * 24 * 60 * 60 * 1000 + 1) cached
            else assetCategories

        val freshCategories = FeedParser.parseCategories(json, pickerCategory)
        // The file is written only after parsing succeeds. A failed write is ignored, so the stale
        // file stays and the next call refetches.
        runIgnoringIo { atomicFile.write { it.write(json.toString().toByteArray(Charsets.UTF_8)) } }
        return freshCategories
    } }
    }

    fun loadFromAssets(language: EquipmentId): List<SearchCategory> {
        return categoryCache[language] ?: run {
            val path = "search/categories-" + language.code + ".json"
            val parsed = assets.open(path).bufferedReader()
                .use { it.readText() }
                .let {
                    try {
                        (DataFetcher.json.parseToJsonElement(it) as? JsonArray)
                            ?.let { json -> FeedParser.parseCategories(json, null) }
                    } catch (e: SerializationException) {
                        null
                    }
                }
                ?: emptyList()
            // If two callers race, the first stored list wins and all callers share it. A parse
            // failure caches an empty list.
            categoryCache.putIfAbsent(language, parsed) ?: parsed
        }
    }

    fun findCategory(language: EquipmentId, key: String): SearchCategory? {
        // Only asset categories are searched here, so a key becomes visible only after
        // loadFromAssets has run for that language.
        categoryCache[language]?.firstOrNull { it.key == key }?.let { return it }

        @Suppress("UNCHECKED_CAST")
        val station = (MetroCatalog.stations as List<PlaceGroup>).find { it.category == key } ?: return null
        val prefix = if (language == EquipmentId.ENGLISH) "Near " else "На "
        // A station category has no description, picture or highlight; its one filter (id 1)
        // holds the station's ids.
        return SearchCategory(key,
            title = prefix + (if (language == EquipmentId.ENGLISH) station.stationEn else station.stationRu),
            description = null,
            image = null,
            persons = 1,
            filters = mapOf(1 to station.stationIds),
            highlight = null,
        )
    }

    fun findSearchCategory(language: EquipmentId, key: String): SearchCategory? {
        return searchCache[language]?.firstOrNull { it.key == key } ?: findCategory(language, key)
    }

    /**
     * Turns only IOException into null. Other exceptions, including cancellation, propagate.
     */
    private suspend fun <T> runIgnoringIo(block: suspend () -> T?): T? {
        return try {
            block()
        } catch (e: IOException) {
            null
        }
    }
}

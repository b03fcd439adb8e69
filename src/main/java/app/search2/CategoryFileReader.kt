/*
 * Reads the whole atomic file, decodes it with the platform default charset and parses it as JSON
 * into categories. A non-array result or a validation failure gives null, while read errors
 * propagate to the caller.
 */
package app.search2

import android.util.AtomicFile
import app.api2.DataFetcher
import app.chart.Highlight
import app.chart.SearchCategory
import app.feed.FeedParser
import app.model3.JsonArray
import kotlinx.serialization.SerializationException

internal class CategoryFileReader(private val file: AtomicFile, private val category: Highlight?) {

    suspend operator fun invoke(): List<SearchCategory>? {
        val text = file.readFully().let { String(it) }
        return try {
            DataFetcher.json.parseToJsonElement(text)
                .let { it as? JsonArray }
                ?.let { FeedParser.parseCategories(it, category) }
        } catch (e: SerializationException) {
            null
        }
    }
}

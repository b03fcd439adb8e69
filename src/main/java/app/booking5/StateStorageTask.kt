/*
 * Reads a state file that an earlier StorageOperation wrote to the cache (for now the search
 * filters of one site): missing file -> FileNotFoundException, which the caller's retryOnIoError
 * turns into null; text that is not a JSON object -> null. With a deserialization strategy the text
 * is decoded by it, otherwise it is read as the stored site-variables object and parsed into
 * filters. Kind 3 (built from the view model) drops the stored session instead (sessionStart).
 */
package app.booking5

import app.api2.DataFetcher
import app.chart.SearchFilterCatalog
import app.model3.JsonObject
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import java.io.File
import kotlin.jvm.internal.parseFeatures

class StateStorageTask(
    private val file: File?,
    private val deserializationStrategy: DeserializationStrategy<SearchFilterCatalog>?,
    private val viewModel: BookingViewModel? = null,
    private val kind: Int = 0,
) : suspend () -> SearchFilterCatalog? {

    // Kind 3 (sessionStart's sign-out; its middle argument is null): the session stored on the
    // device is dropped, so the app starts signed out; it reads no file and gives null.
    constructor(viewModel: BookingViewModel, argument: Any?, kind: Int) : this(null, null, viewModel, kind)

    // Kind 2 (SessionCheckJob's expired session): the profile and the page picking of the session
    // that expired are dropped; it reads no file and gives null.
    constructor(viewModel: BookingViewModel, kind: Int) : this(null, null, viewModel, kind)

    override suspend fun invoke(): SearchFilterCatalog? {
        if (kind == 3) return null.also { viewModel!!.container.tokenManager.logoutInBackground() }
        if (kind == 2) return null.also { viewModel!!.externalActions().reset() }
        val text = file!!.readText(Charsets.UTF_8)
        return try {
            val strategy = deserializationStrategy
            if (strategy != null) DataFetcher.json.decodeFromString(strategy, text)
            else (DataFetcher.json.parseToJsonElement(text) as? JsonObject)?.parseFeatures()
        } catch (error: SerializationException) {
            null
        }
    }
}

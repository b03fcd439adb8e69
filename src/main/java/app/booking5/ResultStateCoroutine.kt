/*
 * The search-wish form's send (ScreenActionHandler kind 2): the wish (the form's text and phone with
 * the search query it was not found for) is posted to the server, and the form's state goes from
 * sending to done, or back to idle with an error message. Guess: no wish API exists in the tree, so
 * it goes through the catalog's DataFetcher to the path named after the action, /api/search-wish.
 */
package app.booking5

import app.api2.ApiRequest
import app.chart.SearchQuery
import app.items.SearchWishView
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import place.psycho.prototype.R

class ResultStateCoroutine(
    private val viewModel: BookingViewModel,
    @Suppress("unused") private val previous: SearchWishView,
    private val query: SearchQuery,
    private val sending: SearchWishView,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val body = buildJsonObject {
            put("text", sending.text)
            put("phone", sending.phone)
            put("persons", query.persons)
            put("day", query.day)
            put("startMinute", query.startMinute)
            put("durationMinutes", query.durationMinutes)
            put("category", query.category)
        }
        val result = try {
            viewModel.container.catalogRepository.fetchDataOrNull(ApiRequest("/api/search-wish", body.toString()))
            sending.copy(sending = false, done = true)
        } catch (e: java.io.IOException) {
            sending.copy(sending = false, error = R.string.sign_in_error_no_connection)
        }
        // Only the state this send set is replaced; an edit made meanwhile stays.
        viewModel.mutableWishState.compareAndSet(sending, result)
    }
}

/*
 * The search-wish form's send (ScreenActionHandler kind 2): the wish (the form's text and phone with
 * the search query it was not found for) goes through the first commit's MessageSender, which
 * refuses a wish without text or a usable phone (the profile's, else the form's), and the form's
 * state goes from sending to done, or back to idle with the refusal's or the failure's message.
 * Guess: no wish API exists in the tree, so the sender's transport (this class) posts through the
 * catalog's DataFetcher to the path named after the action, /api/search-wish.
 */
package app.booking5

import app.api2.ApiException
import app.api2.ApiRequest
import app.chart.SearchQuery
import app.container.SuspendQueryAction
import app.error.ErrorKind
import app.error.ServiceException
import app.items.SearchWishView
import app.queue.MessageTransport
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import place.psycho.prototype.R
import search.result.MessageSender
import search.result.SendStatus

class ResultStateCoroutine(
    private val viewModel: BookingViewModel,
    @Suppress("unused") private val previous: SearchWishView,
    private val query: SearchQuery,
    private val sending: SearchWishView,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit, MessageTransport {

    override suspend fun invoke(scope: CoroutineScope) {
        val status = MessageSender(this, SuspendQueryAction(viewModel.container, null, 0)).send(sending.text, sending.phone, query)
        val result = when (status) {
            SendStatus.SENT -> sending.copy(sending = false, done = true)
            SendStatus.INCOMPLETE -> sending.copy(sending = false, askPhone = true, error = R.string.search_wish_incomplete)
            SendStatus.NO_CONNECTION -> sending.copy(sending = false, error = R.string.sign_in_error_no_connection)
            SendStatus.SERVICE_FAILURE -> sending.copy(sending = false, error = R.string.sign_in_error_server)
        }
        // Only the state this send set is replaced; an edit made meanwhile stays.
        viewModel.mutableWishState.compareAndSet(sending, result)
    }

    // The sender's transport: the wish's text (the sender's "name"), the phone and the query.
    override suspend fun send(name: String, phone: String, query: SearchQuery?) {
        val body = buildJsonObject {
            put("text", name)
            put("phone", phone)
            put("persons", query?.persons)
            put("day", query?.day)
            put("startMinute", query?.startMinute)
            put("durationMinutes", query?.durationMinutes)
            put("category", query?.category)
        }
        try {
            viewModel.container.catalogRepository.fetchDataOrNull(ApiRequest("/api/search-wish", body.toString()))
        } catch (e: ApiException) {
            throw ServiceException(ErrorKind.SERVICE_FAILURE, e.code, e.errorMessage)
        } catch (e: java.io.IOException) {
            throw ServiceException(ErrorKind.NO_CONNECTION, null, e.message)
        }
    }
}

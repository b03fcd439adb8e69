/*
 * Sends a client's name, phone and search query through a message transport and reports the
 * outcome as a SendStatus. A profile phone is preferred over the form phone, and an invalid query
 * is still sent as null.
 */
package search.result

import app.booking4.ErrorKind
import app.booking4.SendException
import app.chart.SearchQuery
import app.chart.SearchQueryException
import app.container.SuspendQueryAction
import app.coroutine.AppUtils
import app.model2.PhoneNumber
import app.queue.MessageTransport

class MessageSender(
    private val transport: MessageTransport,
    private val profile: SuspendQueryAction
) {

    suspend fun send(
        clientName: String,
        formPhone: String?,
        query: SearchQuery
    ): SendStatus {

        val name = clientName.trim()

        val profilePhone = profile()?.number
        // The form phone is used only when the profile has none and the form value normalizes.
        val phone = profilePhone
            ?: formPhone?.let { AppUtils.normalizePhone(it)?.let(::PhoneNumber)?.number }

        if (name.isEmpty() || phone == null) {
            return SendStatus.INCOMPLETE
        }

        val safeQuery = try {
            query.validate()
        } catch (e: SearchQueryException) {
            // An invalid query does not block sending; the transport receives null.
            null
        }

        return try {
            transport.send(name, phone, safeQuery)

            SendStatus.SENT

        } catch (e: SendException) {

            // Only a lost connection gets its own status; every other send error reports a service
            // failure.
            when (e.kind) {
                ErrorKind.NO_CONNECTION ->
                    SendStatus.NO_CONNECTION

                else ->
                    SendStatus.SERVICE_FAILURE
            }
        }
    }
}

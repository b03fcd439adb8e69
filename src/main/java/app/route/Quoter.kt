/*
 * Callers get an Outcome instead of an exception, though exception types other than
 * ServiceException still propagate out of quote.
 */
package app.route

import app.bookings.dto.OrderApi
import app.error.ServiceException
import app.schedule.ItemKind

// Asks the service for a receipt and turns a service failure into a Failed outcome.
class Quoter(
    private val service: OrderApi,
) {
    /**
     * The given kind is passed unchanged to getReserveReceipt.
     */
    suspend fun quote(kind: ItemKind): Outcome =
        try {
            Quoted(service.getReserveReceipt(kind))
        } catch (e: ServiceException) {
            Failed(e)
        }
}

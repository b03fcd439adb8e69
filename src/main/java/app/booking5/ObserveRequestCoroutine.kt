/*
 * Orders a piece of equipment for a reservation (DynamicProlongRequest kind 1): posts the
 * reservation id, the equipment's kind and type and the interface language to the API, and keeps
 * a failure as the reservation history's error while the same reservation is shown. Guess: the
 * endpoint "/api/add-equipment" follows the door client's "/api/set-comment".
 */
package app.booking5

import app.api2.ApiRequest
import app.booking4.Choice
import app.bookings.dto.DoorClient
import app.language.EquipmentId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.coroutines.cancellation.CancellationException

class ObserveRequestCoroutine(
    private val viewModel: BookingViewModel,
    private val reservationId: Long,
    private val choice: Choice,
    private val language: EquipmentId,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val body = buildJsonObject {
            put("id", reservationId)
            put("kind", choice.equipment.kind)
            put("type", choice.equipment.type)
            put("lang", language.code)
        }.toString()
        val failure = try {
            (viewModel.container.ticketsRepositoryLazy.value as DoorClient).api
                .fetchDataOrNull(ApiRequest("/api/add-equipment", body))
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e
        }
        if (failure != null) {
            viewModel.stateFlow.update {
                if (it.signedIn && it.navigation.current().serverBookingID == reservationId) {
                    it.copy(bookingHistory = it.bookingHistory.copy(error = failure))
                } else {
                    it
                }
            }
        }
    }
}

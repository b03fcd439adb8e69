/*
 * Checks that a requested equipment choice is still offered for a booking, then places it through
 * the order API and turns each outcome into a result object. The booking copy, catalog entry and
 * room are loaded, and items are rebuilt at the current time. Active holds are consulted only
 * after the choice matches an offered one. activeHolds serves both that check and the branch for
 * changed holds.
 */
package app.booking7

import app.bookings.dto.CopyBookingService
import app.bookings.dto.EquipmentCache
import app.bookings.dto.OrderApi
import app.booking4.AvailableUntil
import app.booking4.Choice
import app.booking4.Hold
import app.booking4.ItemBuilder
import app.container.ActionHandler
import app.equipment.EquipmentId
import app.errors.NotFoundException
import app.geo.Room
import app.registration.RequestException
import app.booking4.ChangeKind

class BookingInteractor(
    private val bookings: CopyBookingService,
    private val holds: OrderApi,
    private val catalog: EquipmentCache,
    private val room: ActionHandler,
) {
    /**
     * Returns Failed when any lookup fails, and MutableState when the choice is no longer offered
     * exactly as given.
     */
    suspend operator fun invoke(bookingId: Long, choice: Choice, equipmentId: EquipmentId): Any? {
        val booking = try {
            bookings.loadCopy(bookingId)
        } catch (e: NotFoundException) {
            return Failed
        }
        val loadedCatalog = catalog[equipmentId] ?: return Failed
        val room = (this.room.invoke(booking.booking.roomId) ?: return Failed) as Room
        val now = System.currentTimeMillis()
        val items = ItemBuilder.listItems(booking, room, now, loadedCatalog)
        val options = items
            .filter { it.status is AvailableUntil }
            .flatMap { it.choices }
        // The first offered choice for the same equipment must equal the given choice, so a
        // changed offer or a missing one stops here.
        if (options.firstOrNull { it.equipment == choice.equipment } != choice)
            return MutableState
        val preHolds = activeHolds(bookingId) ?: return Failed
        val blocking = preHolds.isNotEmpty() &&
            preHolds.any { it.kind == ChangeKind.ADDITIONAL }
        // Any active hold of the additional kind blocks execution, and the result carries all
        // active holds.
        if (blocking) return Pending(preHolds)
        return try {
            val confirmation = holds.execute(bookingId, choice.equipment)
            Suitability(confirmation)
        } catch (e: RequestException) {
            // Dispatch on the failure reason's position in its enum.
            when (e.kind.ordinal) {
                1 -> Rejected(e.detail)
                // Holds are fetched again after the failure, so this result may carry null when
                // they cannot be loaded.
                2 -> HoldsChanged(activeHolds(bookingId))
                else -> Failed
            }
        }
    }

    // Holds of the booking that have not expired yet; null when they cannot be loaded.
    suspend fun activeHolds(bookingId: Long): List<Hold>? {
        val all = try {
            holds.fetchHolds(bookingId)
        } catch (e: RequestException) {
            return null
        }
        return all.filter { hold ->
            val expiresAt = hold.payBefore
            // A hold with no expiry time always counts as active.
            expiresAt == null || expiresAt > System.currentTimeMillis()
        }
    }
}

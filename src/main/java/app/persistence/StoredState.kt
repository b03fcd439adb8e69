/*
 * Holds the persisted checkout snapshot and folds payment status reports into it. Each report
 * returns a changed copy or the same instance.
 */
package app.persistence

import app.booking5.Attempt
import app.booking5.PaymentStatus
import app.booking5.SavedBooking
import app.booking5.ItemMapper
import app.cart.Cart

/**
 * The persisted checkout state: sign-in, the attempt, its last status,
 * the bookings and the cart.
 */
data class StoredState(
    val signedIn: Boolean,
    val attempt: Attempt?,
    val terminalStatus: PaymentStatus?,
    val bookings: List<SavedBooking>,
    val cart: Cart,
    val pendingServerOrder: PendingServerOrder?,
) {
    /**
     * A status reported for [attempt], reflected into this snapshot. A
     * refunded state, and a paid one unless the new status is a refund,
     * stay as they are.
     */
    fun applyAttempt(attempt: Attempt, status: PaymentStatus): StoredState {
        // && binds tighter than ||, so the last clause means already PAID and the new status is
        // not REFUNDED. PAID followed by REFUNDED passes on; PAID followed by any other status
        // returns this.
        if (terminalStatus == status || terminalStatus == PaymentStatus.REFUNDED ||
            terminalStatus == PaymentStatus.PAID && status != PaymentStatus.REFUNDED
        ) return this
        return when (status) {
            PaymentStatus.PAID -> {
                // What this checkout charged, keyed by cart item id.
                val selected = listOf(attempt.selection) + attempt.additionalSelections
                // zip pairs cart item ids with selections by position and stops at the shorter
                // list. parkingCodes and equipment are read at the same position, so they need at
                // least as many entries, and a null equipment entry counts as none. For duplicate
                // ids, toMap keeps the last pair.
                val chargedItems = attempt.cartItemIDs.zip(selected).mapIndexed { i, (id, selection) ->
                    id to Triple(
                        selection.toTimeSlot(),
                        attempt.parkingCodes[i],
                        attempt.equipment[i].orEmpty(),
                    )
                }.toMap()
                // This attempt's old bookings are dropped before the result of
                // PromoCodes.toBookingItems is appended. A cart item whose id string matches a key
                // stays in the cart when its plate differs from the charged parking code.
                copy(
                    terminalStatus = status,
                    bookings = bookings.filterNot { it.attemptID == attempt.id } +
                        PromoCodes.toBookingItems(attempt),
                    // Only the items this checkout charged leave the cart.
                    cart = cart.copy(
                        items = cart.items.filterNot { item ->
                            chargedItems[item.id.toString()] == Triple(
                                item.selection,
                                item.carPlate,
                                item.equipment.map { ItemMapper.fromRecord(it) },
                            )
                        },
                    ),
                )
            }
            // A refund removes this attempt's bookings and leaves the cart as it is. Any other
            // status changes only terminalStatus.
            PaymentStatus.REFUNDED -> copy(
                terminalStatus = status,
                bookings = bookings.filterNot { it.attemptID == attempt.id },
            )
            else -> copy(terminalStatus = status)
        }
    }
}

/*
 * The pending booking operations kept in the store's preferences until the server confirms them:
 * a move (ChangeHandler), a split (CacheChange) and a prolongation (CacheHandler), each for one
 * booking. ActionDispatcher 3 to 5 copy a handler's fields into its stored record and hand the
 * store an OperationAction, which writes the record as JSON under "move_booking.<id>",
 * "split_booking.<id>" or "prolong_booking.<id>" (operation 0, 1, 2), the keys BookingStateLoader
 * reads them back from.
 */
package operations

import android.content.SharedPreferences
import app.booking4.BookingTarget
import app.persistence.MoveRecord
import app.persistence.ProlongationRecord
import app.persistence.PromoCodes.promoFlow
import app.persistence.SplitRecord

/** An operation on one booking. */
interface BookingOperation {
    val bookingId: Long
}

/** A move of a booking to a new target (slot), with the receipt that pays for it (tab). */
class ChangeHandler(
    override val bookingId: Long,
    @JvmField val slot: BookingTarget,
    @JvmField val tab: Long?,
) : BookingOperation

/**
 * A split of a booking: the new part's room (slot), start (action) and end (id), its price in
 * cents (item) and the receipt (entry).
 */
class CacheChange(
    override val bookingId: Long,
    @JvmField val slot: Int,
    @JvmField val action: Long,
    @JvmField val id: Long,
    @JvmField val item: Long?,
    @JvmField val entry: Long?,
) : BookingOperation {
    // The names the split (ReservationService) reads them by: the persons, the booking's start and
    // end, the split time and the new booking the split gave (null until it answered).
    val persons: Int get() = slot
    val start: Long get() = action
    val end: Long get() = id
    val time: Long get() = item!!
    val splitId: Long? get() = entry
    fun copy(splitId: Long?) = CacheChange(bookingId, slot, action, id, item, splitId)
}

/** A prolongation of a booking: its direction (entry), the new time (slot) and the receipt (chart). */
class CacheHandler(
    override val bookingId: Long,
    @JvmField val entry: Enum<*>,
    @JvmField val slot: Long,
    @JvmField val chart: Long?,
) : BookingOperation {
    // The names BookingExtender reads them by: the direction, the new time, the receipt that ends it.
    val direction: app.booking4.ShiftDirection get() = entry as app.booking4.ShiftDirection
    val amount: Long get() = slot
    val end: Long? get() = chart
    fun copy(end: Long?) = CacheHandler(bookingId, entry, slot, end)
}

/** Writes one operation's record under its booking's key. */
class OperationAction(
    @JvmField val source: BookingOperation,
    @JvmField val operation: Int,
    @JvmField val record: Any,
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        val id = source.bookingId
        when (operation) {
            0 -> editor.putString("move_booking.$id", promoFlow.encodeToString(MoveRecord.serializer(), record as MoveRecord))
            1 -> editor.putString("split_booking.$id", promoFlow.encodeToString(SplitRecord.serializer(), record as SplitRecord))
            else -> editor.putString(
                "prolong_booking.$id",
                promoFlow.encodeToString(ProlongationRecord.serializer(), record as ProlongationRecord),
            )
        }
    }
}

/** Runs an operation's write against the store (PaymentStateStore commits it). */
fun interface StoreCommand {
    fun execute(action: OperationAction)
}

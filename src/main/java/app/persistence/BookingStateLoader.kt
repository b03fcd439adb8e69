/*
 * Reads and clears the pending split, move and prolong operations stored for one booking in the
 * store's SharedPreferences. Each kind lives under its own key suffixed with the booking id. The
 * stored value is a JSON string decoded with persistenceJson and then mapped to the matching slot
 * type, with bookingId filled in from this loader. Run as a block, it reads the operation its
 * kind names.
 */
package app.persistence

import app.api.SlotUpdate
import app.booking4.BookingTarget
import app.booking4.ShiftDirection
import app.exception.SlotChange
import app.persistence.PromoCodes.promoFlow as persistenceJson
import java.io.IOException
import operations.ChangeHandler as SlotRequest

class BookingStateLoader(
    private val store: PaymentStateStore,
    private val bookingId: Long,
    private val kind: Int = 0
) : () -> Any? {
  // As a block the store runs (runInContext): kind 4 reads the pending prolongation
  // (BookingExtender), any other kind the pending split (ReservationService).
  override fun invoke(): Any? = if (kind == 4) getProlong() else getSplit()

  fun getSplit(): SlotUpdate? {
    // An absent key returns null; for bookingId 42 the key read is split_booking.42.
    val encoded = store.prefs.getString("split_booking.$bookingId", null) ?: return null
    // Malformed JSON is not caught here, so the decoding exception reaches the caller.
    val record = persistenceJson.decodeFromString(SplitRecord.serializer(), encoded)
    return SlotUpdate(
        bookingId = bookingId,
        slot = record.roomId,
        action = record.start,
        id = record.end,
        item = record.point,
        entry = record.receiptId
    )
  }

  fun getMove(): SlotRequest? {
    val encoded = store.prefs.getString("move_booking.$bookingId", null) ?: return null
    val record = persistenceJson.decodeFromString(MoveRecord.serializer(), encoded)
    return SlotRequest(
        bookingId = bookingId,
        slot = BookingTarget(
            start = record.target.start,
            durationMinutes = record.target.minutes,
            room = record.target.room,
            persons = record.target.persons
        ),
        tab = record.receiptID
    )
  }

  fun clearMove() {
    val editor = store.prefs.edit()
    editor.remove("move_booking.$bookingId")
    // commit writes synchronously and returns false on failure, which is turned into an
    // IOException.
    if (!editor.commit()) throw IOException("Prototype state write failed")
  }

  fun clearSplit() {
    val editor = store.prefs.edit()
    editor.remove("split_booking.$bookingId")
    if (!editor.commit()) throw IOException("Prototype state write failed")
  }

  fun getProlong(): SlotChange? {
    val encoded = store.prefs.getString("prolong_booking.$bookingId", null) ?: return null
    val record = persistenceJson.decodeFromString(ProlongationRecord.serializer(), encoded)
    return SlotChange(
        bookingId = bookingId,
        entry = ShiftDirection.valueOf(record.direction),
        slot = record.newTime,
        chart = record.receiptID
    )
  }

  fun clearProlong() {
    val editor = store.prefs.edit()
    editor.remove("prolong_booking.$bookingId")
    if (!editor.commit()) throw IOException("Prototype state write failed")
  }
}

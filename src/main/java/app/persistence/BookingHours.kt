/*
 * Keeps room prolongation options in an encrypted store and runs prolongation for a room on the IO
 * dispatcher. The caller suspends until prolongInBackground finishes.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import app.function.Producer
import app.prolongation.SlotEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookingHours(context: Context, preferences: SharedPreferences, namespace: String) {
    @JvmField
    val store: EncryptedRecordStore = EncryptedRecordStore(
        context,
        preferences,
        namespace + ".room-prolongation",
        "rooms",
        OptionsSnapshot.serializer()
    )
    @JvmField
    val lock = Any()

    suspend fun prolong(roomKey: Int) {
        val suitability = Suitability(roomKey, 0, this)
        // prolongInBackground receives this instance and a Suitability built from the room key,
        // with the storage work kept off the caller's thread.
        withContext(Dispatchers.IO) {
            prolongInBackground(this@BookingHours, suitability)
        }
    }

    // The room's record (RoomLookupAction mode 1), its removal, and the record written before and
    // after the request (PaymentSettler), each run as prolong runs its removal.
    suspend fun lookup(roomId: Int): SlotEvent? =
        withContext(Dispatchers.IO) { prolongInBackground(this@BookingHours, Suitability(roomId, 1, this@BookingHours)) } as SlotEvent?

    suspend fun remove(roomId: Int) = prolong(roomId)

    // The record keeps the new end, who started it and, once the request went through, its
    // receipt: the inverse of RoomLookupAction's mode 1.
    suspend fun save(slot: SlotEvent) {
        withContext(Dispatchers.IO) {
            prolongInBackground(this@BookingHours, Producer<Any?> {
                val ledger = store.readRecord<Ledger2>()
                val record = BookingRecord(slot.endTime, slot.skipLookup, slot.state?.id, slot.state?.invoice?.value)
                store.writeRecord(Ledger2(ledger?.records.orEmpty() + (slot.roomId to record)))
            })
        }
    }
}

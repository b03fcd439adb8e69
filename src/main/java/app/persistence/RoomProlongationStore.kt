/*
 * The room prolongations in progress, one BookingRecord per room in a Ledger2, kept in an
 * EncryptedRecordStore under "<namespace>.room-prolongation". PaymentSettler records a
 * prolongation before its request (save), looks it up to resume it and removes it when it is
 * done or refused. Each call runs on the IO dispatcher holding lock (ClearFavoritesAction), so a
 * read-modify-write of the ledger never overlaps another; reading and removing one room are
 * RoomLookupAction's modes 1 and 0. Written from its callers (ServiceFactory kind 16,
 * PaymentSettler, RoomLookupAction, ClearFavoritesAction).
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import app.function.Producer
import app.prolongation.SlotEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomProlongationStore(context: Context, preferences: SharedPreferences, namespace: String) {
    @JvmField
    val store = EncryptedRecordStore(
        context, preferences, "$namespace.room-prolongation", "prolongations", Ledger2.serializer(),
    )

    @JvmField
    val lock = Any()

    suspend fun lookup(roomId: Int): SlotEvent? = locked(RoomLookupAction(roomId, 1, this)) as SlotEvent?

    suspend fun remove(roomId: Int) {
        locked(RoomLookupAction(roomId, 0, this))
    }

    // The record keeps the new end, who started it and, once the request went through, its
    // receipt: the inverse of RoomLookupAction's mode 1.
    suspend fun save(slot: SlotEvent) {
        locked(Producer<Any?> {
            val ledger = store.readRecord<Ledger2>()
            val record = BookingRecord(slot.endTime, slot.skipLookup, slot.state?.id, slot.state?.invoice?.value)
            store.writeRecord(Ledger2(ledger?.records.orEmpty() + (slot.roomId to record)))
        })
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun locked(action: Producer<*>): Any? =
        withContext(Dispatchers.IO, ClearFavoritesAction(this, action, null) as suspend CoroutineScope.() -> Any?)
}

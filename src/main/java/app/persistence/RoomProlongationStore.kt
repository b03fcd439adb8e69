/*
 * The room prolongations in progress are the first commit's BookingHours (its store and lock, one
 * BookingRecord per room in a Ledger2 under "<namespace>.room-prolongation"), under the names its
 * other callers use: RoomProlongationStore (PaymentSettler, ServiceFactory kind 16), the ledger
 * as OptionsSnapshot, the read/remove producer as Suitability (RoomLookupAction), and the locked
 * run on the IO dispatcher as prolongInBackground (ClearFavoritesAction).
 */
package app.persistence

import app.function.Producer
import kotlinx.coroutines.CoroutineScope

typealias RoomProlongationStore = BookingHours

internal typealias OptionsSnapshot = Ledger2

typealias Suitability = RoomLookupAction

/** Runs [action] on [store] holding its lock, its I/O failures as a STORAGE ProlongationException. */
@Suppress("UNCHECKED_CAST")
internal suspend fun CoroutineScope.prolongInBackground(store: BookingHours, action: Producer<*>): Any? =
    (ClearFavoritesAction(store, action, null) as suspend CoroutineScope.() -> Any?).invoke(this)

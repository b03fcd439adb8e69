/*
 * Turns a cached fetch into a widget snapshot. buildItems groups the copy's bookings into slots
 * (back-to-back stays in one room), and the time window drops some of them. Each option that
 * remains becomes a KeyedRecord, and each slot becomes a WidgetItem named from the catalog. The
 * snapshot keeps the fetch's timestamp and the caller's token.
 */
package app.persistence

import app.geo.Catalog
import app.schedule.buildItems
import app.snapshot.SnapshotInput

/** Builds the booking widget snapshot from a cached fetch. */
object WidgetSnapshotFactory {

    // Keeps slots that end after [now] and start within two weeks of it; slots without a step
    // whose booking id parses as a number are dropped.
    fun buildSnapshot(copy: SnapshotInput, catalog: Catalog?, token: String?, now: Long): OccupancySnapshot {
        val items = buildItems(copy.bookings)
            .filter { it.lastEnd > now && it.firstStart < now + 1_209_600_000L }
            .mapNotNull { slot ->
                val options = slot.options.mapNotNull { option ->
                    val reservationId = option.bookingId.toLongOrNull() ?: return@mapNotNull null
                    KeyedRecord(reservationId, option.endMillis, option.entranceCode?.value, option.lockKey.name)
                }
                // The item takes its id from the reservation of its first kept step.
                val first = options.firstOrNull() ?: return@mapNotNull null
                val room = catalog?.getRoomById(slot.itemId)
                val place = catalog?.getPlaceById(room?.placeId)
                // With no catalog, or with an unknown room or place, the names become empty
                // strings and the item is still kept.
                WidgetItem(first.reservationId, slot.itemId, room?.name.orEmpty(), place?.name.orEmpty(),
                    slot.firstStart, slot.lastEnd, options)
            }
        return OccupancySnapshot(copy.timestamp, token, items)
    }

    fun serializer() = BookingWidgetSnapshotSerializer
}

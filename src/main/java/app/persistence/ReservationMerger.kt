/*
 * RoomsSnapshot's companion (RoomsSnapshot.Companion): hands out the active-visit record's
 * serializer, as a generated companion does, and merges a new bookings copy into the stored
 * snapshot (VisitNotifier.updateVisits): each stay planned by BookingUtils.buildTimeSlots becomes
 * one visit, shown from the plan's latest allowed start until its latest end, with its bookings as
 * steps, its door windows and its start times as the moments the notification changes.
 */
package app.persistence

import app.common.BookingUtils
import app.geo.Catalog
import app.snapshot.SnapshotInput
import kotlinx.serialization.KSerializer

class ReservationMerger {
    fun serializer(): KSerializer<RoomsSnapshot> = ActiveVisitSnapshotSerializer

    // A copy fetched before the stored snapshot was saved does not replace it.
    internal fun merge(input: SnapshotInput, catalog: Catalog?, now: Long, previous: RoomsSnapshot?): RoomsSnapshot {
        if (previous != null && previous.savedAt > input.timestamp) return previous
        val visits = BookingUtils.buildTimeSlots(input.bookings, catalog, now).mapNotNull { plan ->
            val bookings = plan.selection.options
            // A stay whose first booking id is not a number cannot be opened from the notification.
            val id = bookings.first().id.toLongOrNull() ?: return@mapNotNull null
            val room = catalog?.getRoomById(plan.selection.itemId)
            val place = catalog?.getPlaceById(room?.placeId)
            Visit(
                id, room?.name.orEmpty(), place?.name.orEmpty(),
                plan.closeTime, plan.selection.lastEnd, plan.latestAllowedStart, plan.latestEnd,
                bookings.map { ActiveVisitStep(it.id.toLongOrNull() ?: id, it.lockKey.name, it.entranceCode?.value, it.endMillis) },
                plan.reservations.map { VisitKind(it.door.name, it.opensAt, it.closesAt) },
                plan.availableStarts,
            )
        }
        return RoomsSnapshot(input.timestamp, visits)
    }
}

/*
 * RoomsSnapshot's companion (RoomsSnapshot.Companion): hands out the active-visit record's
 * serializer, as a generated companion does.
 */
package app.persistence

import kotlinx.serialization.KSerializer

class ReservationMerger {
    fun serializer(): KSerializer<RoomsSnapshot> = RoomsSnapshotSerializer
}

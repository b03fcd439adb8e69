/*
 * The name RoomsSnapshot's decoding constructor gives the active-visit record's serializer: the
 * first commit's ActiveVisitSnapshotSerializer under it.
 */
package app.persistence

import kotlinx.serialization.KSerializer

object RoomsSnapshotSerializer : KSerializer<RoomsSnapshot> by ActiveVisitSnapshotSerializer

/*
 * A pending split as the store keeps it under "split_booking.<id>" (ActionDispatcher 4 writes it,
 * BookingStateLoader reads it back): the new part's room, start and end, its price in cents and
 * the receipt that pays for it. MoveRecord's target is a TargetRecord, under the name it uses.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
data class SplitRecord(val roomId: Int, val start: Long, val end: Long, val point: Long?, val receiptId: Long?)

typealias ActionBundle = TargetRecord

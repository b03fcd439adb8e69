/*
 * One room's prolongation in progress: the room, the end time it asks for, whether it was asked
 * without an email lookup, and the server's receipt once the request has gone through.
 */
package app.prolongation

data class SlotEvent(val roomId: Int, val endTime: Long, val skipLookup: Boolean, val state: ProlongationResult?)

/*
 * ChargeRule for an item that can't go in this room, carrying the room IDs it may go in.
 */
package app.booking4

data class NotInRoom(val alternatives: Set<Int>) : ChargeRule

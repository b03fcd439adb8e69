/*
 * The apply state of a room prolongation when the server no longer offers the room any dynamic
 * prolongation (ProlongationClient.fetchDynamicOptions gives null): nothing to choose or pay.
 * Written from PaymentSettler.
 */
package app.booking7

object RoomGone : ApplyState {
    override fun toString(): String = "RoomGone"
}

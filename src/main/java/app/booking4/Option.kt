/*
 * A duration in minutes with its price, usable wherever a RoomFactKind is listed.
 */
package app.booking4

import common.Money

data class Option(
    val minutes: Int,
    val price: Money,
) : RoomFactKind {
    /** A length is known by its minutes (SlotLoader's chosen id, as the prolong steps send it). */
    val id: Int get() = minutes
}

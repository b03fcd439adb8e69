/*
 * A duration in minutes with its price, usable wherever a RoomFactKind is listed.
 */
package app.booking4

import common.Money

data class Option(
    val minutes: Int,
    val price: Money,
) : RoomFactKind

/*
 * Counts for rooms and metro, plus an optional minimum Money amount.
 */
package app.geo

import common.Money

data class HomeFacts(
    val rooms: Int,
    val metro: Int,
    val minimum: Money?
) {
    /** The fields under the names the home summary line reads (StopStateRenderer). */
    val entryCount: Int get() = rooms
    val nameCount: Int get() = metro
    val lowestPrice: Money? get() = minimum
}

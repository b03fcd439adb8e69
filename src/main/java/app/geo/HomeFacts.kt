/*
 * Counts for rooms and metro, plus an optional minimum Money amount.
 */
package app.geo

import common.Money

data class HomeFacts(
    val rooms: Int,
    val metro: Int,
    val minimum: Money?
)

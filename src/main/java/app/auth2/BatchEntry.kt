/*
 * One points batch of the wallet overview as OverviewRepository builds it: the batch, whom its
 * restrictions are about (rooms or places, named from the catalog), and whether it expires soon.
 */
package app.auth2

import app.model2.ChatRecipient
import app.model2.PointsBatch

data class BatchEntry(
    val batch: PointsBatch,
    val labels: List<ChatRecipient>,
    val expiresSoon: Boolean,
)

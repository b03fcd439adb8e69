/*
 * Identifies one pending change by id and kind, with its sum and an optional payBefore value.
 */
package app.booking4

import common.Money

data class PendingChange(
    val id: Long,
    val kind: ChangeKind,
    val sum: Money,
    val payBefore: Long?,
)

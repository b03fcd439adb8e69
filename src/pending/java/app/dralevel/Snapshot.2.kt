/*
 * Pairs an optional copy with generation and revision counters for later comparison.
 */
package app.dralevel

data class Snapshot(
    val copy: DraleVelCopy?,
    val generation: Long,
    val revision: Long
)

/*
 * Pairs an optional copy with generation and revision counters for later comparison
 * (ContactsLoader.loadSnapshot reads it under its lock).
 */
package app.dralevel

data class CopySnapshot(
    val copy: DraleVelCopy?,
    val generation: Long,
    val revision: Long
)

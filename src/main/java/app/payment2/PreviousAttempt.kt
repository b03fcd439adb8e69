/*
 * Holds an attempt id, the time it becomes available and the method selection to reuse.
 */
package app.payment2

data class PreviousAttempt(val id: String, val availableAt: Long, val selection: Selection)

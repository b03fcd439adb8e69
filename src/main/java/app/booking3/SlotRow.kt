/*
 * Holds a start timestamp, title, enabled flag and optional reason, and prints itself as Row(...).
 */
package app.booking3

data class SlotRow(val start: Long, val title: String, val enabled: Boolean, val reason: String?) {
    override fun toString() = "Row(start=$start, title=$title, enabled=$enabled, reason=$reason)"
}

/*
 * One reading of the three clocks taken together (BootProvider takes it when the app starts): the
 * wall clock, the elapsed realtime (counting through deep sleep) and the uptime (not counting it),
 * all in milliseconds.
 */
package app.components

data class ClockSnapshot(
    val wallTime: Long,
    val elapsedRealtime: Long,
    val uptime: Long,
)

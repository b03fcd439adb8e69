/*
 * Wraps an optional kind string, which ScheduleIntervalDTO compares with massageTable.
 */
package app.schedule3

data class Stuff(
    val kind: String? = null,
) {
    companion object
}

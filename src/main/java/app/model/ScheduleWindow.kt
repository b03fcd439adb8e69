/*
 * A window of the schedule: its first moment and how many days it spans. The schedule request
 * sends start and days, and the schedule cache names its files by them and drops a window once it
 * has ended. Written from those callers (ScheduleCache, and the schedule3 loaders).
 */
package app.model

data class ScheduleWindow(val start: Long, val days: Int) {
    /** The moment the window ends: start plus its days. */
    val end: Long get() = start + days * 86_400_000L
}

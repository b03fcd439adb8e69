/*
 * Wraps repeat selection results and counts those with at least one reason.
 */
package app.booking4

data class RepeatCheck(val repeats: List<SelectionResult>) {
    val countRepeats: Int get() = repeats.count { it.reasons.isNotEmpty() }
}

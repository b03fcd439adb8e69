/*
 * Markers of the flow merging code: NO_VALUE fills a slot of SelectMerger's latest-values array
 * until its flow has produced a first value (compared by identity, so it never equals a value a
 * flow emits, null included).
 */
package app.flow3

internal object CutoffRule {
    @JvmField
    val NO_VALUE: Any = Any()
}

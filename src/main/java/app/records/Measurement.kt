/*
 * One recorded measurement as the sorting code reads it (SortKeyComparator kinds 9 and 10,
 * PlanComparator kind 2): its id, when it was taken (null when unknown) and its score.
 */
package app.records

data class Measurement(
    @JvmField val id: Long,
    val millis: Long?,
    val score: Int,
)

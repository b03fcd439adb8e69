/*
 * Value equality lets this key ReceiptSummary's per-restriction points totals.
 */
package app.billing2

data class PointsRestriction(val place: Int?, val room: Int?)

/*
 * Holds a list of receipts together with a nullable Long next value.
 */
package receipts

data class ReceiptsPage(val receipts: List<Receipt>, val next: Long?)

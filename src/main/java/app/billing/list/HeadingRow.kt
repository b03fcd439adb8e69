/*
 * The heading above the unpaid invoices (RowType.HEADING); the adapter shows a fixed string, so the
 * row carries nothing but its id.
 */
package app.billing.list

internal data class HeadingRow(override val id: Any = "heading") : ReadOnlyList

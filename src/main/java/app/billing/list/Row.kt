/*
 * A row of the billing list (lead, heading, status, invoice, receipt or action row), with the id
 * that the list's item comparator matches rows by.
 */
package app.billing.list

/** The same row type under the name the billing items implement. */
typealias ReadOnlyList = Row

sealed interface Row {
    val id: Any
}

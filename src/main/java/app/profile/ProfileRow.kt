/*
 * A row of the account and billing list (lead, heading, status, invoice, receipt or action row)
 * under the name ItemComparator kind 1 uses: DetailAdapter kind 0 lists app.billing.list.Row.
 */
package app.profile

typealias ProfileRow = app.billing.list.Row

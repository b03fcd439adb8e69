/*
 * What an ActionRow does when pressed: load the next page of receipts, show or hide the paid
 * invoices, show or hide the receipts help text.
 */
package app.billing.list

enum class LoadMoreType {
    LOAD_MORE,
    SHOW_PAID,
    SHOW_HELP,
}

/*
 * The view types of DetailAdapter's billing list (kind 0): getItemViewType gives the ordinal of a
 * row's type and onCreateViewHolder turns it back into the holder for that row.
 */
package app.billing.list

enum class RowType {
    LEAD,
    HEADING,
    STATUS,
    INVOICE,
    RECEIPT,
    ACTION,
}

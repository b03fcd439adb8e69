/*
 * The row kinds of BookingListAdapter, one view type each: getItemViewType returns the ordinal and
 * onCreateViewHolder maps it back through entries, so the order here is the view-type numbering.
 */
package app.booking6

enum class CacheKey {
    HEADING,
    NOTICE,
    FILTER,
    SECTION,
    MONTH,
    RESERVATION,
    LINK,
    MORE,
    CALENDAR,
}

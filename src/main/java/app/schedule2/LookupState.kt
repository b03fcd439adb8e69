/*
 * Where the lookup of the shown schedule's rooms stands (Page.parkingState, as PollingTask reads
 * it): no schedule shown yet, rooms found, or none that the catalogue can book.
 */
package app.schedule2

enum class LookupState {
    PENDING,
    FOUND,
    NOT_FOUND,
}

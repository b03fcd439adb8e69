/*
 * One row of the bookings page (BookingsViewModel.rows): the family the list's rows belong to.
 */
package app.booking3

interface BookingListItemViewModel

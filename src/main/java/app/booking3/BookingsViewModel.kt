package app.booking3

/**
 * Bookings page content: the rows to render.
 */
data class BookingsViewModel(val rows: List<BookingListItemViewModel>)

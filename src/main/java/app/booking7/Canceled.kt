package app.booking7

import app.bookings.dto.Receipt

/** Result of a completed cancellation. */
public data class Canceled(val receipt: Receipt) : Screen

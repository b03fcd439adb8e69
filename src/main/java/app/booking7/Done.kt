package app.booking7

import app.booking4.BookingTarget

/**
 * Prolongation has been completed.
 */
data class Done(val target: BookingTarget) : PaymentStatus, ScreenState

/*
 * The booking edit form's cart once loaded: the form it was loaded for. PlanClickListener stores
 * it on the page when it retries a failed quote with the form marked as resolving again.
 */
package app.booking.state

import app.booking7.BookingForm

data class CartLoaded(val form: app.booking7.ScreenState) : CartResult

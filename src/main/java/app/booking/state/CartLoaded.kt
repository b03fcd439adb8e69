/*
 * The booking edit form's cart once loaded: the form it was loaded for, or the Done of a submitted
 * move (PollLoader). PlanClickListener stores it on the page when it retries a failed quote with
 * the form marked as resolving again.
 */
package app.booking.state

import app.booking7.ScreenState

data class CartLoaded(val form: ScreenState) : CartResult

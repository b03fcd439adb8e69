/*
 * The outcome of a booking form's submission (SyncOrderCoroutine, into Page.checkoutStatus): the
 * form with the server's result, or the failure the server or the connection gave.
 */
package app.result

import app.booking7.BookingForm

sealed interface SubmitResult

data class Success(val form: BookingForm) : SubmitResult

data class Failure(val error: Exception) : SubmitResult

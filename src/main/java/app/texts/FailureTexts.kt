/*
 * The title and body texts the booking grid page shows for a known payment refusal: the generic
 * checkout error as title, and the refusal's own message (as ErrorContext.toScreenInfo gives it) as
 * body.
 */
package app.texts

import app.common.BookingUtils.Companion.toScreenInfo
import payment.ErrorContext
import place.psycho.prototype.R

data class FailureTexts(val titleRes: Int, val bodyRes: Int) {
	companion object {
		fun messagesFor(reason: ErrorContext): FailureTexts =
			FailureTexts(R.string.checkout_error_generic, reason.toScreenInfo().message)
	}
}

package app.cart3

import app.booking4.BookingRejection

/** The line can't be edited; [problem] says why. */
data class Invalid(val problem: BookingRejection) : AddCheck

/** The same result, under the name the cart repeat's check (ErrorMessageLoader) reads. */
typealias InvalidAdd = Invalid

/* The equipment choice asked for is no longer offered as given (BookingInteractor). */
package app.booking7

object MutableState : Result

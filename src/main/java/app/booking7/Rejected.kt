/* An equipment order the server refused, with its reason (BookingInteractor). */
package app.booking7

data class Rejected(val detail: String?) : Result

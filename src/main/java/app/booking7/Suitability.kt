/* An equipment order the server placed, with its reply (BookingInteractor). */
package app.booking7

data class Suitability(val confirmation: Any?) : Result

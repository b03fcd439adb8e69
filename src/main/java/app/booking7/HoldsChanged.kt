/* An equipment order refused for want of connection, with the booking's active holds loaded again (null when they can't be; BookingInteractor). */
package app.booking7

data class HoldsChanged(val holds: List<app.booking4.Hold>?) : Result

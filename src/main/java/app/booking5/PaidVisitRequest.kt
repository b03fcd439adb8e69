package app.booking5

import app.geo.Place
import app.geo.Room
import app.payment.PaidReservation

/**
 * Data of a paid visit request.
 */
data class PaidVisitRequest(
    val tid: String,
    val reservation: PaidReservation,
    val room: Room,
    val place: Place,
    val signedIn: Boolean,
)

/*
 * A callback of the booking card that takes one value: the chosen equipment (the equipment
 * dialog's primary button), a shift direction (ScreenRenderer's move rows), and the like.
 */
package app.booking5

fun interface BookingCallback {
    operator fun invoke(value: Any?): Any?
}

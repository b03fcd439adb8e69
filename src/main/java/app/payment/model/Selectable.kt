/*
 * An inline payment error as the user can act on it: the message, the label of the button that
 * resolves it, and the screen that button opens (BookingUtils.toScreenInfo builds one per
 * ErrorContext). Its id is the message resource: the failure reported back when it is picked
 * (ActionDispatcher 9, ActionClickListener3 1).
 */
package app.payment.model

import app.navigation.AppScreen

data class Selectable(val message: Int, val action: Int, val screen: AppScreen) {
    fun id(): Int = message
}

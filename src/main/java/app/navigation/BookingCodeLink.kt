/*
 * Pairs a booking access code with the screen its link opens.
 */
package app.navigation

import app.booking4.AccessCode

data class BookingCodeLink(
    val code: AccessCode,
    val screen: AppScreen,
)

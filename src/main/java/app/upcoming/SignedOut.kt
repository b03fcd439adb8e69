/* No coming bookings to show because no one is signed in (RepeatBookingLoader). */
package app.upcoming

object SignedOut

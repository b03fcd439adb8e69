/* The home screen's hero block, shown when there are no nearest bookings to show (RepeatBookingLoader). */
package app.model

object HeroContent

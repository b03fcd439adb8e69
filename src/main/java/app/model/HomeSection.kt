/* Which block heads the home screen: the nearest bookings, or the hero (RepeatBookingLoader picks it). */
package app.model

enum class HomeSection { NEAREST, HERO }

/* The bookings kept on the device failed to load and the server gave none (RepeatBookingLoader). */
package app.upcoming

object LoadFailed

/* Text helpers of the outlined info rows. */
package app.ui.common

object OutlinedViews {
    /** A number with its letter prefix, as bookings are named: 123 with "RA" gives "RA123". */
    @JvmStatic
    fun prefixed(number: Long, prefix: String): String = prefix + number
}

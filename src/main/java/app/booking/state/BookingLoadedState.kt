/* The booking's equipment items as last loaded, whether a load runs, and the last order's result (observeRequest). */
package app.booking.state

data class BookingLoadedState(val items: List<*>, val loading: Boolean, val result: Any?)

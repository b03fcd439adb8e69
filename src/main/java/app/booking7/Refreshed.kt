/* A result that brings the booking's items loaded again, or null to keep those shown (observeRequest). */
package app.booking7

data class Refreshed(val items: List<*>?) : Result

/*
 * Holds a titled action with a DestinationArgs kind; bookingID defaults to null.
 */
package app.payment.model

data class Action(val title: String, val kind: DestinationArgs, val bookingID: Long? = null)

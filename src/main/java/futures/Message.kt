/*
 * A structured message as BookingUtils' abstract hooks (equality, merge, thread-failure report)
 * take it; the hooks' implementations give it its fields.
 */
package futures

interface Message

/*
 * Reservation count with its summed amount, used as one side of a month summary.
 */
package app.booking4

import common.Money

data class Part(val reservations: Int, val sum: Money)

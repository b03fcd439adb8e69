/*
 * Result state holding the availability value that describes the failure.
 */
package app.booking.state

import app.availability.Availability

data class Failed(
      val failure: Availability
) : ResultState

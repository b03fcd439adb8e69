/*
 * Result state holding the availability value that describes the failure.
 */
package app.booking.state

import app.booking7.Availability

data class Failed(
      val failure: Availability
) : ResultState, PlanState

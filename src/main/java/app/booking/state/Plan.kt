/*
 * Planning state: offered options, chosen index (null when none), email validity.
 */
package app.booking.state

import app.booking7.OptionsState

internal data class Plan(
      val options: OptionsState,
      val selected: Int?,
      val emailIsValid: Boolean,
) : PlanState

/*
 * Wraps a ServiceException as an Outcome, so failure travels as a value.
 */
package app.route

import app.error.ServiceException

data class Failed(
    val reason: ServiceException,
) : Outcome

/*
 * Resolve outcome wrapping the API exception that stopped resolution.
 */
package app.booking7

import app.errors.ApiException2

data class Failed(val failure: ApiException2) : ResolveResult {
    // The booking interactor's failure without a reason (a lookup or the order failed).
    companion object : Result
}

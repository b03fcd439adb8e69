/*
 * The outcome of a wallet refresh, under the name the wallet view model uses: a FormState.
 */
package app.account

import app.auth2.FormState

@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias UnitResult<T> = FormState

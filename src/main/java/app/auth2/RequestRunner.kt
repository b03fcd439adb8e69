/*
 * Runs a profile request and turns a RequestException into a ProfileError with its kind, detail
 * and code. Other exceptions propagate.
 */
package app.auth2

import app.account2.AccountApi
import app.registration.RequestException

class RequestRunner(private val profiles: AccountApi) {
    suspend fun runRequest(block: suspend () -> ProfileResult) = try {
        block()
    } catch (e: RequestException) {
        ProfileError(e.kind, e.detail, e.code)
    }
}

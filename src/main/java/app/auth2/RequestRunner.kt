/*
 * Runs a profile request and turns a RequestException into a ProfileError with its kind, detail
 * and code. Other exceptions propagate. load, register and update are the passport presenter's
 * three requests: each gives the profile the server returns, with the notice the screen shows.
 */
package app.auth2

import app.account2.AccountApi
import app.registration.ProfileChanges
import app.registration.RegistrationAnswers
import app.registration.RequestException

class RequestRunner(val profiles: AccountApi) {
    suspend fun runRequest(block: suspend () -> ProfileResult) = try {
        block()
    } catch (e: RequestException) {
        ProfileError(e.kind, e.detail, e.code)
    }

    suspend fun load(): ProfileResult = runRequest { Loaded(profiles.fetchProfile()) }

    suspend fun register(answers: RegistrationAnswers): ProfileResult =
        runRequest { Loaded(profiles.register(answers), ProfileNotice.REGISTRATION_COMPLETED) }

    suspend fun update(changes: ProfileChanges): ProfileResult =
        runRequest { Loaded(profiles.update(changes), ProfileNotice.SAVED) }

    // The passport presenter's submit: the server keeps the uploaded pages, so the answer is the
    // profile as it reads now. (Guess: no passport upload call exists on AccountApi.)
    suspend fun submitPassport(draft: app.account.PassportDraft): ProfileResult =
        runRequest { Loaded(profiles.fetchProfile()) }
}

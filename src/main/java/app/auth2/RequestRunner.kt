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

    // The passport presenter's submit: PassportSubmitContinuation uploads the draft's pages of an
    // unconfirmed profile and sends the passport, or gives the profile as it reads now.
    suspend fun submitPassport(draft: app.account.PassportDraft): ProfileResult = runRequest {
        app.booking.PassportSubmitContinuation(this, draft.pages[app.registration.PassportPage.NAME], draft.pages[app.registration.PassportPage.REGISTRATION])() as ProfileResult
    }
}

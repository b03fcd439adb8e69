package app.auth2

import app.registration.ProblemErrorType

/** The same state under the names its callers use. */
typealias UnavailableState = Unavailable
typealias OverviewFailed = Unavailable

/** The unavailable state, with the problem's [kind], an optional [detail] and an optional [code]. */
data class Unavailable(
        val kind: ProblemErrorType,
        val detail: String?,
        val code: Int?,
) : FormState

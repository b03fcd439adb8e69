package app.account

import app.auth2.ProfileError
import app.auth2.ProfileNotice
import app.model2.Profile

/** Immutable profile state. */
data class ProfileState(
    val profile: Profile? = null,
    val revision: Long = 0,
    val busy: Boolean = false,
    val notice: ProfileNotice? = null,
    val error: ProfileError? = null,
    val problems: List<String> = emptyList(),
    val passportSubmission: Boolean = false,
)

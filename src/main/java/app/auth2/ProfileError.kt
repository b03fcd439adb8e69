/*
 * Profile result for a failed profile request, with the failure's kind, detail and code.
 */
package app.auth2

import app.registration.ErrorKind

data class ProfileError(
    val kind: ErrorKind,
    val detail: String?,
    val code: Int?,
) : ProfileResult

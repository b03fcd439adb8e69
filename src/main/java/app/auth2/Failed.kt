/*
 * Session outcome for a failure, keeping only its kind and an optional detail message.
 */
package app.auth2

import app.registration.FailureKind

data class Failed(
    val kind: FailureKind,
    val detail: String?
) : SessionResult

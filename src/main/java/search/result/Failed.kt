/*
 * Error screen that defaults to a service failure with no code or detail.
 */
package search.result

import app.booking4.ErrorKind

data class Failed(
    val kind: ErrorKind = ErrorKind.SERVICE_FAILURE,
    val code: Int? = null,
    val detail: String? = null
) : Screen

package app.booking7

import app.prolongation.FailureReason

/**
 * Saving failed for [failure], with an optional [detail].
 */
data class Failed2(val failure: FailureReason, val detail: String?) : SaveStatus

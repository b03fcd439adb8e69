/*
 * Snapshot of one operation: the loaded content, whether it is running, and any failure.
 */
package app.billing3

import app.interactor.Failure

data class BillingLoad
(
    val content: Any? = null,
    val busy: Boolean = false,
    val error: Failure? = null
)

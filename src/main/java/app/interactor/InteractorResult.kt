/* The outcome of one Interactor request: Success with its value or Failure with its status. */
package app.interactor

import receipts.BillingStatus

sealed interface InteractorResult

data class Success(val value: Any?) : InteractorResult

data class Failure(
    val status: BillingStatus,
    val detail: String? = null,
    val code: Int? = null,
) : InteractorResult

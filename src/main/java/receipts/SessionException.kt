/*
 * Thrown by the receipts and billing requests (ApiService.callSafely, fetchRaw): the failure's
 * status, with the server's message and code when it refused.
 */
package receipts

class SessionException(
    val status: BillingStatus,
    val detail: String? = null,
    val code: Int? = null,
) : Exception(detail ?: status.name)

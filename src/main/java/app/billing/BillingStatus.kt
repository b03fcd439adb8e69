/*
 * Holds billing screen state; withoutRetry copies a status with retry set to false.
 */
package app.billing

data class BillingStatus(
    val loading: Boolean,
    val message: String?,
    val signIn: Boolean,
    val retry: Boolean
) {
    companion object {
        fun withoutRetry(t: BillingStatus) =
            BillingStatus(t.loading, t.message, t.signIn, false)
    }
}

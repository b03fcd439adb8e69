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
    /** The flags under the names the billing list reads. */
    val isLoading: Boolean get() = loading
    val isRetry: Boolean get() = retry

    companion object {
        fun withoutRetry(t: BillingStatus) =
            BillingStatus(t.loading, t.message, t.signIn, false)
    }
}

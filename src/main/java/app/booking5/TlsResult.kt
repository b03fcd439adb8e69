/*
 * Holds optional TLS detail text and an optional failure string resource.
 */
package app.booking5

import androidx.annotation.StringRes

data class TlsResult(
    val details: String? = null,
    @StringRes val failure: Int? = null,
)

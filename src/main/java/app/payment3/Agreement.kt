/*
 * Data holder that AgreementSerializer decodes and encodes; kind defaults to null.
 */
package app.payment3

import kotlinx.serialization.Serializable

@Serializable(with = AgreementSerializer::class)
data class Agreement(
    val kind: String? = null,
)

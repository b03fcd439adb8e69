/*
 * Data holder for ProfileSerializer; agreementAcceptDate defaults to null when absent.
 */
package app.payment3

import app.model3.C_2
import kotlinx.serialization.Serializable

@Serializable(with = ProfileSerializer::class)
data class Profile(
    val agreementAcceptDate: C_2? = null,
)

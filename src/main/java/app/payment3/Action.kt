/*
 * Serializable payment action pairing a kind with an optional URL.
 */
package app.payment3

import kotlinx.serialization.Serializable

@Serializable
data class Action(
    val kind: String,
    val url: String? = null,
)

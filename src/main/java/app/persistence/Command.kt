/*
 * Payment command data whose encoded form CommandSerializer handles; all six properties must be
 * present when decoding.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable(with = CommandSerializer::class)
data class Command(
	val id: String,
	val gateway: String,
	val method: String,
	val tokenID: String?,
	val storeToken: Boolean,
	val previousAttemptID: String?,
)

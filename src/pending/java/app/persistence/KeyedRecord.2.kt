/*
 * Serializable key with optional token and creation and expiry timestamps.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
class KeyedRecord(
    val createdAt: Long,
    val expiresAt: Long,
    val token: String?,
    val key: String,
)

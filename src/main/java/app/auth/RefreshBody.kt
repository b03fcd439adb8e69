/*
 * Token and device pair, serialized by RefreshBodySerializer with both fields required.
 */
package app.auth

import kotlinx.serialization.Serializable

@Serializable(RefreshBodySerializer::class)
data class RefreshBody(val refreshToken: String, val deviceId: String)

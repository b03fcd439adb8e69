/*
 * Serializable user profile whose fields all default to null, so missing JSON keys decode as null.
 */
package app.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.auth.UserDTO")
data class UserDTO(
    val phone: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
) {
    companion object
}

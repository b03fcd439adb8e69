/*
 * Request body with a required id and a nullable isRoom flag, encoded by OpenBodySerializer.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = OpenBodySerializer::class)
data class OpenBody(val id: Long, val isRoom: Boolean?)

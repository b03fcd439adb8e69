/*
 * Serializable request body pairing an id with a timeSplit string.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class SplitBody(
    val id: Long,
    val timeSplit: String,
)

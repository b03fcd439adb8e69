/*
 * Command fields; CommandSerializer encodes them and requires all except targetPersons and dry.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = CommandSerializer::class)
data class Command(
    val id: Long,
    val targetDate: Long,
    val targetDuration: Int,
    val targetPersons: Int? = null,
    val targetRoom: Int,
    val dry: Boolean? = null,
)

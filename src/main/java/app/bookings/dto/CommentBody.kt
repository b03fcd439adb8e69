/*
 * Pairs a long id with a comment string; both are required when decoding.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(CommentBodySerializer::class)
data class CommentBody(val id: Long, val comment: String)

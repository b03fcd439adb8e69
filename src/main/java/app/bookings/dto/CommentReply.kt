/*
 * Holds a required id and an optional comment that defaults to null.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommentReply(
  val id: Long,
  val comment: String? = null,
)

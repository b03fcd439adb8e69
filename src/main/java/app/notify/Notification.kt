/*
 * Carries a message text and an optional error flag, which is null when unset.
 * A text to show to the user, marked as an error or not.
 */
package app.notify

import kotlinx.serialization.Serializable

@Serializable(NotificationSerializer::class)
data class Notification(
  val text: String,
  val isError: Boolean? = null,
) : Availability

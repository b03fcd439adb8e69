package app.notify

/** A text to show to the user, marked as an error or not. */
data class Notification(val text: String, val isError: Boolean) : Availability

package app.notify

/** An event from the realtime feed turned into a display item: a notification or a schedule change. */
sealed interface Availability

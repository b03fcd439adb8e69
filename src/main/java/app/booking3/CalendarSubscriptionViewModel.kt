package app.booking3

import android.net.Uri

/** Calendar subscription link. */
data class CalendarSubscriptionViewModel(val uri: Uri) {
    /** Leaves the link out of the text. */
    override fun toString(): String = "CalendarSubscriptionViewModel"
}

/*
 * Holds an optional link model, an Int message and a retry flag; toString names it
 * CalendarSubscriptionScreenModel.
 */
package app.booking2

import app.booking3.CalendarSubscriptionViewModel

data class CalendarSubscriptionModel(
    val link: CalendarSubscriptionViewModel?,
    val message: Int,
    val retry: Boolean,
) {
    /** The link the open button starts (LinkClickListener mode 0): the model's link. */
    fun currentLink(): CalendarSubscriptionViewModel? = link

    override fun toString(): String =
        "CalendarSubscriptionScreenModel(link=$link, message=$message, retry=$retry)"
}

/*
 * An EventReporter whose calls do nothing; AnalyticsTracker compares its sink with this
 * object to skip building events altogether. It also maps an AppScreen constant to an analytics
 * Screen.
 */
package analytics

import app.navigation.AppScreen
import app.utils.policyKeyOf

internal object NoopEventSink : EventReporter {
    // Keyed by the position of the constant in AppScreen
    fun screenFor(value: AppScreen): Screen? {
        // Matches on the constant's declaration position, so inserting or reordering AppScreen
        // constants shifts every mapping. Several positions map to the same Screen.
        return when (value.ordinal) {
            0,
                -> Screen.BOOKINGS
            1,
            33,
            34,
                -> Screen.FAVORITES
            2,
                -> Screen.MORE
            3,
                -> Screen.HOME
            4,
            27,
                -> Screen.SEARCH
            6,
            17,
                -> Screen.SCHEDULE
            7,
            61,
                -> Screen.SIGN_IN
            9,
                -> Screen.PAYMENT
            14,
                -> Screen.PLACE
            15,
                -> Screen.ROOM
            18,
                -> Screen.SCHEDULE_HUB
            24,
                -> Screen.REVIEWS
            35,
            53,
                -> Screen.BOOKING
            51,
            87,
            88,
                -> Screen.TICKET
            54,
                -> Screen.CART
            63,
            64,
                -> Screen.PROFILE
            68,
                -> Screen.WALLET
            75,
            77,
                -> Screen.BILLS
            83,
            84,
            86,
                -> Screen.SUPPORT
            else -> {
                // Unlisted positions become DOCUMENT when policyKeyOf returns a key, and otherwise
                // no screen.
                if (policyKeyOf(value) != null) {
                    Screen.DOCUMENT
                } else {
                    null
                }
            }
        }
    }

    /**
     * Both overrides ignore their arguments.
     */
    override fun reportUserId(userId: String?) {}

    override fun reportWith(name: String, map: Map<String, Any?>) {}
}

/*
 * Wraps a token string; toString returns only the type name, hiding the token.
 */
package app.model2

data class CalendarSubscriptionToken(
    val token: String
) {
    override fun toString(): String =
        "CalendarSubscriptionToken"
}

/*
 * How a batch of bonus points was received, matched by the key the wallet reply sends in a
 * batch's "source".
 */
package app.model2

enum class PointsSource(val key: String) {
    TOP_UP("topUp"),
    BOOKING("booking"),
    CANCELLATION("cancellation"),
    TIER_UPGRADE("tierUpgrade"),
    GIFT("gift"),
    REGISTRATION_BONUS("registrationBonus"),
    RESERVATION("reservation");

    companion object {
        val sources: List<PointsSource> get() = entries
    }
}

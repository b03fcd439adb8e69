/*
 * Pairs an alert message with an optional action text.
 */
package app.schedule

data class ScheduleCheckoutAlert(
    val message: String,
    val action: String?
)

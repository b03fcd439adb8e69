/*
 * Pairs invite codes that are still active with those that have expired.
 */
package app.auth2

data class InviteCodes(
    val active: List<String>,
    val expired: List<String>
)

/*
 * Carries one remote push message; companion regexes limit ids to 1–128 listed characters and
 * reservation or ticket paths to positive numeric ids.
 */
package app.navigation

internal data class RemotePushEvent(
    val id: String,
    val url: String,
    val title: String,
    val body: String,
    val expiresAt: Long,
    val support: Boolean,
) {
    companion object {
        val idPattern = Regex("[A-Za-z0-9:_.-]{1,128}")
        val reservationPattern = Regex("/(?:user/reservation|dynamic-prolong)/[1-9][0-9]*")
        val ticketPattern = Regex("/user/ticket/[1-9][0-9]*")
    }
}

/*
 * A request being framed with the user's bearer token: [frame] is the request builder, and
 * bearer(token) puts the token in its Authorization header (TicketAction's last kind).
 */
package app.notify

import okhttp3.Request

class BearerFrame(val frame: Request.Builder) {
    fun Request.Builder.bearer(token: String): Request.Builder = header("Authorization", "Bearer $token")
}

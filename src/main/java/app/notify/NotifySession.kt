/*
 * The realtime socket session held for one auth: body is the auth it was opened with (its
 * expiresAt tells whether it still belongs to the current auth), and send hands a text frame to
 * the socket, true when the socket accepted it (OkHttp's WebSocket.send).
 */
package app.notify

import app.auth.AuthRecord
import okhttp3.WebSocket

class NotifySession(
    val body: AuthRecord,
    private val socket: WebSocket,
) {
    fun send(message: String): Boolean? = socket.send(message)
}

/*
 * Exposes a server socket as a cold flow of text frames, so each collector opens its own
 * connection. Incoming messages go to the channel, a normal close ends the flow, and a failure
 * ends it with the error.
 */
package app.cache

import app.util.LocaleUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

// Opens the /api/ws socket with the user's language in a cookie; the socket is cancelled when the flow closes.
// [onOpen] gets the socket once it is open, to send on it (the hello).
internal fun ApiClient.connectWebSocket(token: String?, onOpen: (WebSocket) -> Unit = {}): Flow<String> = callbackFlow {
    // Any language other than English is sent as ru.
    val lang = if (LocaleUtils.isLanguage("en")) "en" else "ru"
    val request = buildRequest("/api/ws", token)
        .header("Cookie", "lang=$lang")
        .build()
    val webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {
        // trySend does not suspend and its result is ignored, so a message is lost if the channel
        // buffer is full.
        override fun onOpen(webSocket: WebSocket, response: Response) { onOpen(webSocket) }
        override fun onMessage(webSocket: WebSocket, text: String) { trySend(text) }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { close() }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { close(t) }
    })
    awaitClose { webSocket.cancel() }
}

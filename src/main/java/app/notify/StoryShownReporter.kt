/*
 * Builds the story_shown JSON command and tries the held session before the transport, using the
 * session only when its expiry matches the current auth. Only a delivery result of exactly true
 * from the session ends the call; anything else sends the same message through the transport.
 */
package app.notify

import app.auth.AuthRecord
import app.auth.TokenManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.random.Random

/**
 * Reports to the server that the story [highlightId] has been shown.
 *
 * Nothing is sent without stored auth. The message first goes over the session held in
 * [recordHolder], if it belongs to that auth. If there is no such session or it doesn't
 * confirm delivery, the message is handed to [transport] with a random request id,
 * bounded by a 4 second timeout.
 */
class StoryShownReporter(
    val transport: NotifyTransport,
    val vault: TokenManager,
) {
    /**
     * Starts as null, so every report goes through the transport until a session is stored here.
     */
    val recordHolder = MutableStateFlow<NotifySession?>(null)

    suspend fun reportShown(highlightId: Int, manual: Boolean) {
        // Without stored auth the call returns silently and nothing is sent.
        val auth = vault.currentAuth() ?: return
        val message = """{"command":"story_shown","data":{"highlightId":$highlightId,"manual":$manual}}"""

        // A held session whose expiry differs from the current auth is ignored, as if there were
        // none.
        val session = recordHolder.value?.takeIf { it.body.expiresAt == auth.expiresAt }
        if (session != null) {
            val delivered = withContext(Dispatchers.IO) {
                vault.execute(auth) { session.send(message) }
            }
            // A false or null result falls through to the transport, so a message may go out twice
            // if the session delivered it without confirming.
            if (delivered == true) return
        }

        // Not delivered over the session: fall back to the transport.
        enqueueReport(auth, message)
    }

    private suspend fun enqueueReport(auth: AuthRecord, message: String) {
        // The id is at least 1 and below the upper bound, so it is never 0.
        val requestId = Random.nextLong(1, 0xFFFFFFFFL)
        // On timeout the send is cancelled and the null result is discarded, so the caller gets no
        // failure signal.
        withTimeoutOrNull(4_000) {
            transport.send(auth, message, requestId)
        }
    }
}

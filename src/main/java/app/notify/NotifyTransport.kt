/*
 * The fallback route of realtime commands (StoryShownReporter): sends one command message for an
 * auth, tagged with the caller's request id.
 */
package app.notify

import app.auth.AuthRecord

fun interface NotifyTransport {
    suspend fun send(auth: AuthRecord, message: String, requestId: Long)
}

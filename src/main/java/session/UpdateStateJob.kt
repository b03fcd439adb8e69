/*
 * Starts a presenter session for the given check without asking for a load, as
 * StateHolder.prefetch runs it.
 */
package session

import app.booking5.AccessibilityReadyCheck

class UpdateStateJob(
    private val host: StateHolder,
    private val session: AccessibilityReadyCheck,
) {
    suspend operator fun invoke() {
        host.engine.startSession(needLoad = false, session = session)
    }
}

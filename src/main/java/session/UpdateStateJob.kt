/*
 * Starts a presenter session for the given check without asking for a load, as
 * StateHolder.prefetch runs it.
 */
package session

class UpdateStateJob(
    private val host: StateHolder,
    private val session: () -> Boolean,
) {
    suspend operator fun invoke() {
        host.engine.startSession(isUserSession = false, canOpen = session)
    }
}

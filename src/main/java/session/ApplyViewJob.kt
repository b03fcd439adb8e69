/*
 * Passes one booking entry to the host's presenter through advance.
 */
package session

import app.persistence.ActionDispatcher

class ApplyViewJob(
    private val host: StateHolder,
    private val request: ActionDispatcher?
) {
    suspend operator fun invoke() {
        host.engine.advance(request)
    }
}

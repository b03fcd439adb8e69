/*
 * Passes one booking entry to the host's presenter through advance.
 */
package session

import app.persistence.ActionDispatcher
import kotlinx.coroutines.CoroutineScope

class ApplyViewJob(
    private val host: StateHolder,
    private val request: ActionDispatcher?
) : suspend (CoroutineScope) -> Unit {
    suspend operator fun invoke() {
        host.engine.advance(request)
    }

    // As a coroutine block (MainActivityActionFactory kind 0 launches it in the holder's scope).
    override suspend fun invoke(scope: CoroutineScope) = invoke()
}

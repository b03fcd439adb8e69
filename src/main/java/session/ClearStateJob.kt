/*
 * Starts a fresh presenter session that does ask for a load, with DefaultValueProvider(8) as the
 * session.
 */
package session

import app.persistence.DefaultValueProvider

class ClearStateJob(
    private val host: StateHolder,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    suspend operator fun invoke() {
        host.engine.startSession(isUserSession = true, canOpen = DefaultValueProvider(8) as () -> Boolean)
    }

    // As a coroutine block (the story button, ClickHandler kind 0, launches it as StoriesLoadTask).
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = invoke()
}

/*
 * Resolves a typed source string into an auth session and stores it on the view model. It first
 * waits for the state to match the predicate, then does the lookup while holding the view model's
 * mutex, so concurrent calls never interleave. A blank or whitespace-only source clears the
 * session instead of requesting one.
 */
package app.booking5

import app.auth.AuthRepository
import app.auth2.AuthSession
import app.auth2.AuthState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex

internal suspend fun AppViewModel.resolveSource(source: String) {
    // Wait until the state satisfies the predicate before resolving.
    this.state.first(UiStateNotLoadingLambda(2, null) as suspend (Page) -> Boolean)
    val mutex: Mutex = this.mutex
    mutex.lock()

    try {
        val authState: AuthState = this.app.services().authState.value as AuthState
        val authRepository: AuthRepository = this.app.authRepository()
        val token = authRepository.vault.read()
        // Only whether a token exists is passed on, not the token itself.
        val hasToken = token != null
        val trimmed: String = source.trim()
        val query: String?
        if (trimmed.isBlank()) {
            query = null
        } else {
            query = trimmed
        }

        var session: AuthSession? = null
        if (query != null) {
            session = authState.requestSession(query, hasToken)
        }

        this.setSession(session)
    } finally {
        mutex.unlock()
    }

}

/*
 * Loads the stored state and then the auth token, one after the other, and returns both as a pair;
 * the scope argument is not used.
 */
package app.booking5

import app.persistence.StoredState
import kotlinx.coroutines.CoroutineScope

/** Reads the current stored state together with the auth token. */
class FetchCurrentJob(
    val viewModel: AppViewModel,
) : suspend (CoroutineScope) -> Pair<StoredState, Any?> {

    override suspend fun invoke(scope: CoroutineScope): Pair<StoredState, Any?> {
        val app = viewModel.app
        val state = app.graph.preferenceStore.loadSnapshot()
        val tokenStore = app.graph.tokenManager
        val token = tokenStore.loadInBackground()
        return Pair(state, token)
    }
}

/*
 * Loads the problem types into state, treating an empty list as a service failure and passing a
 * signed-out error to the error callback instead of recording it.
 */
package support

import app.reader.CardReadError
import app.reader.CardReadException
import kotlinx.coroutines.flow.update

internal suspend fun RoomProblemViewModel.RoomProblemRefresher() {
    try {
        val loaded = useCase.gateway.listProblemTypes()
        stateFlow.update { it.copy(loading = false, types = loaded, failure = if (loaded.isEmpty()) CardReadException(CardReadError.SERVICE) else null) }
    } catch (e: CardReadException) {
        if (e.code == CardReadError.SIGNED_OUT) onError() else stateFlow.update { it.copy(loading = false, failure = e) }
    }
}

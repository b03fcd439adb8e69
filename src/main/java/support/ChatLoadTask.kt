/*
 * Loads media for one index through loader and appends the results to the composer's photos in the
 * owner's state flow. Any failure ends preparing and records the error on the composer instead,
 * and onDone runs after either outcome.
 */
package support

import app.booking5.ActionReference
import app.booking5.ListSyncTask
import app.reader.CardReadError
import app.reader.CardReadException
import java.io.IOException

class ChatLoadTask(
    private val loader: ListSyncTask,
    private val index: Int,
    private val owner: FetchReviewsContinuation,
    private val onDone: ActionReference?,
) {
    suspend fun run() {
        val stateFlow = owner.flow
        try {
            val attachments = loader.invoke(index)
            // Appends rather than replaces, so photos already chosen stay in the composer.
            stateFlow.value = stateFlow.value.let { state ->
                state.copy(
                    composer = state.composer.copy(
                        photos = state.composer.photos + attachments,
                        preparing = false,
                    ),
                )
            }
        } catch (error: CardReadException) {
            updateError(error)
        } catch (error: IOException) {
            // I/O and permission failures while reading media both map to INVALID_MEDIA, so the
            // composer shows one error kind for them.
            updateError(CardReadException(CardReadError.INVALID_MEDIA))
        } catch (error: SecurityException) {
            updateError(CardReadException(CardReadError.INVALID_MEDIA))
        } finally {
            onDone?.invoke()
        }
    }

    private fun updateError(error: CardReadException) {
        val stateFlow = owner.flow
        stateFlow.value = stateFlow.value.let { state ->
            state.copy(
                composer = state.composer.copy(
                    preparing = false,
                    error = error,
                ),
            )
        }
    }
}

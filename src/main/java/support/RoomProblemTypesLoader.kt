/*
 * Prepares photos for one chosen problem type through the given uploader and appends them to that
 * type's entry in the shared state. The preparing marker is cleared on success and on every
 * handled failure.
 */
package support

import app.reader.CardReadException
import app.booking5.ItemBatchUploader
import java.io.IOException
import kotlinx.coroutines.flow.update

internal suspend fun RoomProblemViewModel.RoomProblemTypesLoader(
    fetcher: ItemBatchUploader,
    mediaCount: Int,
    release: () -> Unit,
    typeId: String,
    entry: RoomProblemEntry
) {
    try {
        val prepared = fetcher(mediaCount)
        // Appends the prepared photos to the entry and ends the preparing state.
        stateFlow.update { state ->
            state.copy(
                chosen = state.chosen + (typeId to entry.copy(photos = entry.photos + prepared)),
                preparing = null,
            )
        }
    } catch (e: CardReadException) {
        // A reader failure is kept as the state failure, while I/O and security errors both become
        // an invalid-media failure.
        stateFlow.update { it.copy(preparing = null, failure = e) }
    } catch (e: IOException) {
        markInvalidMedia()
    } catch (e: SecurityException) {
        markInvalidMedia()
    } finally {
        // Runs on every exit, including cancellation.
        release()
    }
}

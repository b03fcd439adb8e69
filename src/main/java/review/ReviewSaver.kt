/*
 * Saves the edited review, then updates editor and list state from the result.
 */
package review

import app.booking5.ReviewEventHandler
import app.catalog.SummaryEmpty
import app.catalog.SummaryFound
import app.exception.ParcelException
import app.review.ReviewWarning

internal class ReviewSaver(
    private val editor: ReviewEditor,
    private val state: ReviewEditorState,
    private val callback: ReviewEventHandler
) {
    suspend fun save() {
        val room = state.room
        try {
            val summary = editor
                .ownReview
                .invoke(room, state.stars, state.text)
            // An empty summary restores the captured state unchanged.
            if (summary == SummaryEmpty) {
                editor.editorState.value = state
                return
            }
            if (summary !is SummaryFound) throw ParcelException()
            // Only a list showing this room gets the saved review as own before a forced reload;
            // if its content is loaded, updateList keeps it visible meanwhile.
            editor.listStateFlow.value
                ?.takeIf { it.room == room }
                ?.let {
                    editor.listState.value = it.copy(own = summary.review)
                    editor.updateList(room, state.signedIn, it.order, true)
                }
            editor.editorState.value = state.copy(baseline = summary.review, saving = false)
            // The callback runs only after both states reflect the save.
            callback(room)
        } catch (e: ReviewWarning) {
            editor.editorState.value = state.copy(failure = e)
        }
    }
}

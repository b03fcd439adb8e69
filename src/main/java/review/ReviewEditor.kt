/*
 * Holds the review list and the own-review editor for a room as state flows, each refreshed by a
 * cancellable coroutine in scope. updateList and updateEditorState skip repeat calls unless
 * forced, cancel the previous load so a stale result cannot overwrite a newer one, and publish a
 * loading state before launching. ReviewSaver calls back into updateList and writes editorState
 * directly.
 */
package review

import app.catalog.ReviewFetcher
import app.catalog.ReviewLoader
import app.coroutines2.ClosableCoroutineScope
import app.geo.ReviewOrder
import app.review.ReviewWarning
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ReviewEditor(
    val scope: ClosableCoroutineScope,
    private val showReviews: ReviewLoader,
    val ownReview: ReviewFetcher
) {
    val listState = MutableStateFlow<ReviewListState?>(null)
    val listStateFlow = listState.asStateFlow()
    // The list state under the name StateObserverContinuation collects it by.
    val state get() = listStateFlow
    val editorState = MutableStateFlow<ReviewEditorState?>(null)
    val editorStateFlow = editorState.asStateFlow()

    private var listJob: Job? = null
    private var ownReviewJob: Job? = null
    private var lastListRequest: ListRequest? = null

    fun updateList(room: Int, signedIn: Boolean, order: ReviewOrder, forceReload: Boolean) {
        val request = ListRequest(room, signedIn, order)
        // lastListRequest is set before launching, so a repeat of the same request is skipped even
        // while the first is still loading.
        if (!forceReload && request == lastListRequest) return
        val currentState = listStateFlow.value
        listJob?.cancel()
        lastListRequest = request
        // Existing content stays on screen when only the order changes; a new room, a sign-in
        // change or missing content resets to an empty loading state.
        if (currentState == null || currentState.room != room || currentState.signedIn != signedIn ||
            currentState.content == null
        ) {
            listState.value = ReviewListState(room, signedIn, order)
        }
        listJob = scope.launch {
            try {
                val reviews = showReviews(room, order)
                listState.value = ReviewListState(
                    room = room,
                    signedIn = signedIn,
                    order = order,
                    content = reviews.roomReviews,
                    own = if (signedIn) reviews.review else null
                )
            } catch (e: ReviewWarning) {
                // A failure drops any previous content.
                listState.value = ReviewListState(
                    room = room,
                    signedIn = signedIn,
                    order = order,
                    failure = e
                )
            }
        }
    }

    fun updateEditorState(room: Int, signedIn: Boolean, forceReload: Boolean) {
        val currentState = editorStateFlow.value
        // The same room and sign-in keep the current editor, including unsaved edits.
        if (!forceReload && currentState != null && currentState.room == room &&
            currentState.signedIn == signedIn
        ) return
        ownReviewJob?.cancel()
        val initial = ReviewEditorState(
            room = room,
            signedIn = signedIn,
            loaded = false,
            baseline = null,
            stars = 0,
            text = "",
            saving = false,
            failure = null
        )
        editorState.value = initial
        // Signed-out users stay unloaded, so canSave is false.
        if (!signedIn) return
        ownReviewJob = scope.launch {
            try {
                val review = ownReview.reviews.fetchFirstReview(room)
                // No stored review yields 0 stars and empty text, with a null baseline.
                editorState.value = initial.copy(
                    loaded = true,
                    baseline = review,
                    stars = review?.ratingStars ?: 0,
                    text = review?.text ?: ""
                )
            } catch (e: ReviewWarning) {
                editorState.value = initial.copy(failure = e)
            }
        }
    }

    // Saves the edited review (the review panel's submit) through ReviewSaver, which is handed the
    // state as it was before saving; nothing happens while the review cannot be saved.
    fun save(callback: app.booking5.ReviewEventHandler) {
        val state = editorStateFlow.value ?: return
        if (!state.canSave) return
        ownReviewJob?.cancel()
        editorState.value = state.copy(saving = true, failure = null)
        ownReviewJob = scope.launch { ReviewSaver(this@ReviewEditor, state.copy(failure = null), callback).save() }
    }
}

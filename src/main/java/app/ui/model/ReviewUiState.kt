/*
 * What the review panel shows (StateBinder's name for the first commit's ReviewEditorModel): its
 * title, the review text and stars, which parts are visible (form, progress, retry, passport),
 * whether submitting is possible or running, an error line and the "n / 1024" counter. The
 * function takes StateBinder's eleven values in its order; the sign-in button shows when nothing
 * else does (the signed-out state).
 */
package app.ui.model

import app.model.ReviewEditorModel

typealias ReviewUiState = ReviewEditorModel

fun ReviewUiState(
    title: String,
    text: String?,
    rating: Int,
    formVisible: Boolean,
    submitEnabled: Boolean,
    loading: Boolean,
    sending: Boolean,
    passportVisible: Boolean,
    retryVisible: Boolean,
    error: String?,
    counter: String?,
): ReviewEditorModel = ReviewEditorModel(
    title,
    text.orEmpty(),
    rating,
    formVisible,
    submitEnabled,
    loading,
    sending,
    signIn = !formVisible && !loading && !retryVisible && !passportVisible && error == null,
    verify = passportVisible,
    retry = retryVisible,
    error = error,
    counter = counter.orEmpty(),
)

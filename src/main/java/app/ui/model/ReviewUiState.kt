/*
 * What the review panel shows: its title, the review text and stars, which parts are visible
 * (form, progress, retry, passport), whether submitting is possible or running, an error line and
 * the "n / 1024" counter. The sign-in button shows when nothing else does (the signed-out state).
 */
package app.ui.model

data class ReviewUiState(
    val title: String,
    val text: String?,
    val rating: Int,
    val formVisible: Boolean,
    val submitEnabled: Boolean,
    val loading: Boolean,
    val sending: Boolean,
    val passportVisible: Boolean,
    val retryVisible: Boolean,
    val error: String?,
    val counter: String?,
) {
    val signInVisible: Boolean
        get() = !formVisible && !loading && !retryVisible && !passportVisible && error == null
}

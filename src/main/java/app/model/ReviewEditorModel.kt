/*
 * Review editor screen state: the draft text, star count, busy flags, prompts to sign in, verify
 * or retry, an error and a counter label.
 */
package app.model

data class ReviewEditorModel(
    val subtitle: String,
    val text: String = "",
    val stars: Int = 0,
    val canEdit: Boolean = false,
    val canSave: Boolean = false,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val signIn: Boolean = false,
    val verify: Boolean = false,
    val retry: Boolean = false,
    val error: String? = null,
    val counter: String = "",
) {
    // The names StateBinder's review panel reads this state by (app.ui.model.ReviewUiState).
    val title: String get() = subtitle
    val rating: Int get() = stars
    val formVisible: Boolean get() = canEdit
    val submitEnabled: Boolean get() = canSave
    val sending: Boolean get() = saving
    val passportVisible: Boolean get() = verify
    val retryVisible: Boolean get() = retry
    val signInVisible: Boolean get() = signIn
}

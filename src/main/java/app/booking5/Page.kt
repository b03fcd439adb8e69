/*
 * The main screen's UI state, held by BookingViewModel's state flow and read by the activity, the
 * main fragment and their renderers. Each change is a copy with the changed fields. Callers also
 * name it PageState, BookingUiState, AccountState and AppState.
 */
package app.booking5

data class Page(
    // Whether the user is signed in; callers read it as signedIn and as loggedIn.
    val signedIn: Boolean = false,
    // Whether the signed-in session is still being restored, so a sign-in prompt waits.
    val sessionLoading: Boolean = false,
    val loading: Boolean = false,
    val isAuthorized: Boolean = false,
    // Unread support messages; the badge shows only a positive count.
    val unreadCount: Int = 0,
    // Whether the schedule marks the current time.
    val showsCurrentTime: Boolean = false,
    // Whether the host shows the find screen instead of the current one.
    val showFindScreen: Boolean = false,
) {
    val loggedIn: Boolean get() = signedIn
}

typealias PageState = Page
typealias BookingUiState = Page
typealias AccountState = Page
typealias AppState = Page

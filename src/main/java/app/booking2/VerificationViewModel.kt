/*
 * The profile-verification block, built by BookingTextFormatter.buildDraftUiState from the
 * profile state and the passport draft: visibility and loading flags, the booking and passport
 * texts, whether a profile error is shown, the picked passport pages, whether the passport
 * section shows and whether a passport submission is under way.
 */
package app.booking2

import app.registration.PageData

data class VerificationViewModel(
    val isVisible: Boolean,
    val isLoading: Boolean,
    val showInProgress: Boolean,
    val photoBusy: Boolean,
    val bookingText: String?,
    val passportText: String?,
    val showProfileError: Boolean,
    val pages: Map<PageData, ByteArray>,
    val showPassportSection: Boolean,
    val pendingPassportReservation: Boolean,
)

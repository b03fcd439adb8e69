/*
 * What the identity-verification card (AuthPromptLayout.bind) shows: whether the card is offered
 * (availableInProfile with a header; signedIn without error otherwise), a status message and a
 * hint (status), whether the page rows can be edited, whether work is pending (busy) or the pages
 * are being sent (submitting), and the captured photo of each passport page.
 */
package app.booking2

import app.registration.PageData

data class BookingStep(
    val availableInProfile: Boolean,
    val signedIn: Boolean,
    val error: Boolean,
    val message: String?,
    val status: String?,
    val editable: Boolean,
    val busy: Boolean,
    val submitting: Boolean,
    val pages: Map<PageData, ByteArray>,
)

/*
 * Immutable snapshot of everything one booking card shows. It holds nullable texts, nested
 * comment, door, equipment and change models, summary, code and badge lists, and loading, retry,
 * sign-in, manage and cancel flags.
 */
package app.booking3

import app.status.StatusMessage

/**
 * Equality covers every field, so two states with identical content compare equal.
 */
internal data class BookingCardViewModel(
    val title: String?,
    val status: String?,
    val whenText: String?,
    val guests: String?,
    val comment: String?,
    val note: BookingCommentViewModel?,
    val doors: BookingDoorPanel?,
    val summary: List<BookingSummaryRow>,
    val codes: List<BookingCodeRow>,
    val wayIn: WayInViewModel?,
    val invitation: String?,
    val calendarEvent: CalendarEventViewModel?,
    val previewEquipment: String?,
    val equipment: BookingEquipmentViewModel,
    val message: String?,
    val retry: Boolean,
    val canSignIn: Boolean,
    val roomID: Int?,
    val canManage: Boolean,
    val canCancel: Boolean,
    val changes: BookingChangesViewModel?,
    val showsRoomProblem: Boolean,
    val roomProblemOnline: Boolean,
    val loadFailure: StatusMessage?,
    val loading: Boolean,
    val badges: List<BookingBadge>
)

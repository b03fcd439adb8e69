/*
 * A value with the kind tag its builder gives it: tag 23 is an activity-result contract's
 * synchronous result (ActivityResultContracts, read back by DispatchTask), tag 19 a filter row's
 * switch (BookingListAdapter), tag 15 the schedule's date formatter (built as TimeFormatter(15,
 * locale) by ScheduleTabController; DayStripAdapter formats its day cells and the reported date
 * with it). Readers cast value to what their tag holds.
 */
package app.messaging

import app.booking5.formatTimestamp
import app.schedule2.TimeRange
import java.util.Locale

class TaggedHolder(@JvmField val tag: Int, @JvmField val value: Any?) {
    /** The view a holder belongs to; set only by the three-argument form. */
    @JvmField var view: android.view.View? = null

    /**
     * A tag tied to a view: the place screen's error state (PlaceDetailsBinder.emptyState) is its
     * root, the message's string resource as tag and the retry callback as value.
     */
    constructor(view: android.view.View, tag: Int, value: Any?) : this(tag, value) {
        this.view = view
    }

    fun getValue(): Any? = value

    /**
     * A booking change's free time (booking7.LoadedState): the free ranges it holds, in minutes
     * from the day start, ordered by start (BookingForm.hasFreeSlot looks for one that holds the
     * drafted span).
     */
    fun expandRanges(): List<TimeRange> =
        (value as Iterable<*>).map { it as TimeRange }.sortedBy { it.start }

    /** Tag 15: the full date of [millis] ("5 March 2026"), as a day cell's description reads it. */
    fun formatDate(millis: Long): String = formatTimestamp(millis, "d MMMM yyyy", value as Locale)

    /**
     * Tag 15: the label for the date at the strip's edge: its month and year, or with [asRange]
     * the span from [millis] to [anchor] ("5 Mar – 11 Mar").
     */
    fun formatDateRange(millis: Long, anchor: Long, asRange: Boolean): String {
        val locale = value as Locale
        if (!asRange || anchor == millis) {
            return formatTimestamp(millis, "LLLL yyyy", locale).replaceFirstChar { it.titlecase(locale) }
        }
        val (from, to) = if (anchor < millis) anchor to millis else millis to anchor
        return formatTimestamp(from, "d MMM", locale) + " – " + formatTimestamp(to, "d MMM", locale)
    }

    // The chat's image viewer (dialog_chat_image_viewer), as AttachmentPreviewTask binds it
    // (DialogChatImageViewerBinding) and ChatDialogDismissListener clears it: its root as view,
    // the image as value.
    val header: android.widget.TextView get() = view!!.requireViewById(place.psycho.prototype.R.id.chat_image_header)
    val imageView: android.widget.ImageView get() = value as android.widget.ImageView
    val touchArea: android.view.View get() = view!!.requireViewById(place.psycho.prototype.R.id.chat_image_touch)
    val close: android.view.View get() = view!!.requireViewById(place.psycho.prototype.R.id.chat_image_close)
    val share: android.view.View get() = view!!.requireViewById(place.psycho.prototype.R.id.chat_image_share)

    /** Tag 24 (booking7.CartAdder's resolver, the AuthInterceptor as value): the signed-in session's repeat gateway; SIGNED_OUT without a session. */
    suspend fun loadSignedInSession() = app.bookings.dto.BookingRepeatGateway(
        (value as app.auth.AuthInterceptor).login() ?: throw app.errors.CartException(app.errors.ErrorKind.SIGNED_OUT))

    companion object {
        @JvmStatic
        fun bind(root: android.view.View) =
            TaggedHolder(root, place.psycho.prototype.R.layout.dialog_chat_image_viewer, root.requireViewById(place.psycho.prototype.R.id.chat_image))
    }
}

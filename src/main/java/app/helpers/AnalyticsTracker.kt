/*
 * A small UI helper bound to a Context, built as (context, kind) by the screens that use it (the
 * kind tells the screen's use apart: 1 and 3 the messaging views, 2 the booking dialog, 5 the
 * metro dialog, 10 the photo row, 11 the booking sheet, 13 the day picker, 16 the calendar
 * export). It reads strings from the context's resources, formats minutes of the day as HH:mm,
 * and hands a booking to the device's calendar. Not the analytics tracker (analytics.AnalyticsTracker).
 */
package app.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.booking3.CalendarEventViewModel
import app.booking5.Page
import app.schedule.DisclosedBookingCard
import app.schedule.DisclosedBookingRow
import place.psycho.prototype.R
import java.util.Locale

class AnalyticsTracker(
    @JvmField val context: Context,
    @JvmField val kind: Int,
) {
    /**
     * The card the booking sheet (kind 11) shows for [bookingId], from the schedule the page
     * shows: the room's name as the title, the day as days since the epoch, and rows for the
     * booking's time, its room (with the room's colour) and, while the booking runs at [now], a
     * highlighted "now" row. Null when no column of the shown schedule holds a block of that
     * booking.
     */
    fun findDisclosedCard(page: Page, bookingId: Long, now: Long): DisclosedBookingCard? {
        val schedule = page.roomSchedule ?: return null
        for (column in schedule.columns) {
            val block = column.blocks.firstOrNull { it.reservationID == bookingId } ?: continue
            val day = column.schedule.time
            val start = day + block.startMinute * 60_000L
            val end = day + block.endMinute * 60_000L
            val room = column.room
            val rows = ArrayList<Any>()
            rows.add(DisclosedBookingRow(R.drawable.ic_calendar, formatMinutes(block.startMinute) + "–" + formatMinutes(block.endMinute), enabled = true))
            rows.add(DisclosedBookingRow(R.drawable.ic_door_room, room.localName ?: room.name, detail = room.colorHex))
            if (now in start until end) {
                rows.add(DisclosedBookingRow(R.drawable.ic_calendar, context.getString(R.string.schedule_now_marker), highlighted = true))
            }
            return DisclosedBookingCard(room.localName ?: room.name, (day / 86_400_000L).toInt(), rows)
        }
        return null
    }

    /** Context.getString, with the format arguments passed through unchanged. */
    fun resString(resId: Int, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)

    /**
     * Offers [event] to the device's calendar app as a new event (title, start, end, location and
     * the booking's link as its description). When no app takes the insert, [fallback] runs
     * instead (the caller passes the iCalendar file export).
     */
    fun handle(event: CalendarEventViewModel, fallback: () -> Any?) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end)
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.url)
        if (event.location != null) intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            fallback()
        }
    }

    companion object {
        /** A minute of the day as HH:mm: 540 gives "09:00", 1425 gives "23:45". */
        @JvmStatic
        fun formatMinutes(minutes: Int): String = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60)

        /** The same HH:mm label, under the name the Java callers use. */
        @JvmStatic
        fun formatTime(minutes: Int): String = formatMinutes(minutes)

        /**
         * The fallback of the calendar option dialog (OptionDialogListener mode 0) when its
         * iCalendar export ([action], ActionDispatcher branch 15) could not open the save dialog:
         * the same event is offered to the device's calendar app. When no app takes it either,
         * [exportAgain] runs the export once more; otherwise [message] is shown as a toast.
         */
        @JvmStatic
        fun dispatch(tracker: AnalyticsTracker, message: String, action: app.persistence.ActionDispatcher, exportAgain: Boolean) {
            tracker.handle(action.argument as CalendarEventViewModel) {
                if (exportAgain) action.invoke()
                else android.widget.Toast.makeText(tracker.context, message, android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The chat PDF render client's read-back (PageThumbnailCoroutine): the page ChatPdfRendererService
     * rendered for [pageIndex], whose reply [bundle] gives its width, height and the document's page
     * count and whose ARGB_8888 pixels it wrote to the file [reader] reads. Null when the reply is
     * empty (nothing was rendered).
     */
    fun pageFromBundle(reader: java.io.FileInputStream, bundle: android.os.Bundle, pageIndex: Int): app.chat.ChatPdfPage? {
        if (!bundle.containsKey("width") || !bundle.containsKey("height") || !bundle.containsKey("pageCount")) return null
        val width = bundle.getInt("width")
        val height = bundle.getInt("height")
        val pixels = ByteArray(width * height * 4)
        java.io.DataInputStream(reader).readFully(pixels)
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(pixels))
        return app.chat.ChatPdfPage(bitmap, bundle.getInt("pageCount"))
    }

    /**
     * Starts [intent] from the context (a new task when the context is no activity), as the
     * calendar subscription's open (LinkClickListener) does; false when no app takes it.
     */
    fun tryStart(intent: Intent): Boolean {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

// The text a save writes into the chosen document (ResultCallback kind 9, kind 1: the calendar
// export's iCalendar text, as UTF-8), handed the document's stream by SaveImageToast.
package app.calendar

import java.io.OutputStream

class TicketComment(private val text: String, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(stream: Any?) {
        (stream as OutputStream).write(text.toByteArray(Charsets.UTF_8))
    }
}

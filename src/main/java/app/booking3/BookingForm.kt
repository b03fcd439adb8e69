/*
 * Immutable snapshot of the booking form screen, used as a display item. Today and the selected
 * day are Long values kept next to the date text and the day chips. Time windows and start times
 * each pair a current label with a list of ChoiceItem entries, rooms come in groups, and duration
 * and persons are steppers. originals keeps the original value text of each changed field in
 * insertion order. canConfirm and canRetryQuote gate the two actions,
 * and the text form lists every field.
 */
package app.booking3

import app.booking4.BookingField
import java.util.ArrayList
import java.util.LinkedHashMap

/** State of the booking form screen. */
data class BookingForm(
    val today: Long,
    val selectedDay: Long,
    val date: String,
    val days: ArrayList<ChoiceItem>,
    val started: Boolean,
    val freeLabel: String,
    val freeNote: String?,
    val windows: ArrayList<ChoiceItem>,
    val start: String,
    val starts: ArrayList<ChoiceItem>,
    val duration: Stepper,
    val room: String,
    val rooms: ArrayList<RoomGroup>,
    val persons: Stepper?,
    val warnings: List<Any>,
    val originals: LinkedHashMap<BookingField, String>,
    val summary: String?,
    val quote: String,
    val confirm: String,
    val canConfirm: Boolean,
    val canRetryQuote: Boolean) : DisplayItem {
    override fun toString(): String =
        "Form(today=$today, selectedDay=$selectedDay, date=$date, days=$days, started=$started, " +
            "freeLabel=$freeLabel, freeNote=$freeNote, windows=$windows, start=$start, starts=$starts, " +
            "duration=$duration, room=$room, rooms=$rooms, persons=$persons, warnings=$warnings, " +
            "originals=$originals, summary=$summary, quote=$quote, confirm=$confirm, " +
            "canConfirm=$canConfirm, canRetryQuote=$canRetryQuote)"
}

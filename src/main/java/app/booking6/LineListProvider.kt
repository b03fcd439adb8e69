/*
 * One callable opens a single-choice dialog for rooms or for windows, and which one depends on the
 * constructor used. The private type is set only by those two constructors. A (form, messaging)
 * argument order picks rooms and a (messaging, form) order picks windows. A MessagingViewsAction
 * handles the selection in each case.
 */
package app.booking6

import app.R
import app.booking3.BookingForm
import app.booking3.ChoiceItem
import app.booking3.MessagingViews

internal class LineListProvider private constructor(private val type: Int,
private val form: BookingForm,
private val messaging: MessagingViews
): Function0<Any> {

    constructor(messaging: MessagingViews, form: BookingForm) : this(1, form, messaging)

    constructor(form: BookingForm, messaging: MessagingViews) : this(0, form, messaging)

    override fun invoke(): Any {
        if(type == 0) {
            // Flattens every group into one list, labelling each room as "room · group" and
            // keeping its value and selected state.
            val entries = form.rooms.flatMap { group ->
                group.rooms.map { room ->
                    ChoiceItem(
                        label = "${room.label} \u00b7 ${group.name}",
                        value = room.value,
                        selected = room.selected,
                    )
                }
            }
            messaging.showChoiceDialog(
                R.string.room,
                ArrayList(entries),
                ValueChangeListener(messaging, 1))
        } else {
            messaging.showChoiceDialog(
                R.string.menu_window,
                form.windows,
                ValueChangeListener(messaging, 0))
        }
        // Returns Unit so the class can fill a Function0<Any> slot that expects no useful result.
        return Unit
    }

}

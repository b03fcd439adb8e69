/*
 * The views of the support ticket form: the form and linked-ticket sections, the kind switch, the
 * heading, the reservation and room pickers with their divider.
 */
package app.bindings

class TicketFormBinding(
    val formSection: Any,
    val linkedSection: Any,
    val linkedTitle: Any,
    val linkedButton: Any,
    val kindSwitch: Any,
    val heading: Any,
    val pickers: Any,
    val reservationPicker: Any,
    val pickerDivider: Any,
    val roomPicker: Any,
)

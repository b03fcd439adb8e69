/*
 * A bottom sheet over the main page that shows one panel (a reservation panel, for instance);
 * ClickDispatcher2 checks which panel is open before acting on a message.
 */
package app.booking.state

data class PanelSheet(val panel: Any?)

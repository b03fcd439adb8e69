/*
 * The reservation panel a bottom sheet shows (PanelSheet.panel): which reservation it is for and
 * that reservation's code. A click on a message about a receipt opens the reservation by this code
 * when the panel is for the same reservation (ClickDispatcher2 code 25).
 */
package app.booking7

import app.booking4.AccessCode

data class ReservationPanel(val reservationId: Long, val code: AccessCode?)

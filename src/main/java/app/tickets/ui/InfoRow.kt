/*
 * One row of the ticket details screen: a label, its value and, for the booking number row, the
 * linked id a tap on the row opens. Rows compare by value, so an unchanged list is not redrawn.
 * Written from StateBinder's ticket details.
 */
package app.tickets.ui

data class InfoRow(val label: String, val value: String, val linkedId: Long?)

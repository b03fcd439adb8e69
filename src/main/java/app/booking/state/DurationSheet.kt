/*
 * The duration pick sheet over the page (Page.sheet): the prolongation options whose priced steps
 * it lists, and the minutes picked among them, null before a pick. ClickDispatcher2 code 26 moves
 * the pick to a listed duration.
 */
package app.booking.state

import app.booking4.ProlongationOptions

data class DurationSheet(val options: ProlongationOptions, val selectedMinutes: Int? = null)

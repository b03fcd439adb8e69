/*
 * Posted by the date strip's layout listener (LayoutChangeListener kind 4, with 1) when a centring
 * on the selected date is still pending: after the layout pass it centres the strip on that date,
 * which also clears the pending flag once the strip has a width.
 */
package app.calendar

class ScrollTask(
    private val owner: DayStripAdapter,
    private val kind: Int,
) : Runnable {
    override fun run() {
        owner.scrollToSelected()
    }
}

/*
 * The click action of a button that has nothing to do: the checkout panel binds its buttons to it
 * while they are hidden or once no checkout action remains on the form (StateBinder). Tapping it
 * does nothing. Written from that caller; the code it is built with is kept as given.
 */
package app.persistence

class InertClick(val code: Int) : () -> Unit {
    override fun invoke() {}
}

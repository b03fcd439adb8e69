/*
 * A details presenter shown over the booking host screen. The host keeps the one currently shown
 * (BookingHostFragment.detailPresenter); close reports this presenter to onClosed (EventQueue
 * kind 0), which clears the host's field only while it still holds this one.
 */
package app.booking6

class DetailPresenter(private val onClosed: (DetailPresenter) -> Any?) {
    fun close() {
        onClosed(this)
    }
}

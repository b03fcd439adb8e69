/*
 * Calls the booking fragment's sync for each value collected from a flow built over its view
 * model's state source.
 */
package app.booking5

internal class StateObserver(
    private val bookingFragment: BookingHostFragment,
) {
    suspend fun observe() {
        Y1.T_2.e(Y1.p_2(bookingFragment.viewModel.stateSource, 15))
            .collect {
                bookingFragment.sync()
            }
    }
}
